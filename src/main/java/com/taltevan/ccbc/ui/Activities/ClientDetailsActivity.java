/*
 * Shows one client's details to the signed-in barber and lets the user call or text the client and
 * replace the client's picture. onCreate reads the client id from the launching intent, clears the
 * shared Constant.selectedBitmap and posts get_client_info, whose response fills the name, number,
 * email and large picture. Picking a picture runs from the popup menu through addImage to the
 * picker screen. onActivityResult then shows the bitmap held in Constant.selectedBitmap and sends
 * it with upload_barber_client_images, and the save button sends that same bitmap again. The call
 * and SMS actions read the number from custNoClient, so they use whatever the last successful
 * response wrote there.
 */
package com.taltevan.ccbc.ui.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.VolleyMultipartRequest;
import utils.WebServices;

/**
 * One listener serves all five tappable views wired in onCreate, and onClick tells them apart by
 * comparing the view reference.
 */
public class ClientDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity so the anonymous menu and Volley callbacks can pass it to the Methods
     * helpers and Picasso; it is set in onCreate before any request is queued.
     */
    private ClientDetailsActivity mContext;
    private ImageView closeClient;
    private ImageView bigProfilePicClient;
    private ImageView profilePicClient;
    private TextView custNameClient;
    private TextView custEmailClient;
    private TextView custNoClient;
    private ImageView smsSendClient;
    private ImageView phoneCallClient;
    private ImageView clientProfileSave;
    /**
     * Request code for the picker launch; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    private final int PICK_IMAGE_CODE = 12;
    String smsText ="";
    /**
     * Client id taken from the launching intent's "id" extra, sent with both the info request and
     * the picture upload.
     */
    String clientId;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_details);
        // Precondition: the launching intent must carry extras holding an "id" string, because the
        // next line reads it without a null check.
        Bundle bundle = getIntent().getExtras();
        clientId = bundle.getString("id");
        mContext = this;
        // Constant.selectedBitmap is a static field shared across screens, so resetting it here
        // makes the save-button check in onClick reflect only this screen.
        Constant.selectedBitmap = null;
        smsSendClient = findViewById(R.id.smsSendClient);
        phoneCallClient = findViewById(R.id.phoneCallClient);
        clientProfileSave = findViewById(R.id.clientProfileSave);

        custNoClient = findViewById(R.id.custNoClient);
        custEmailClient = findViewById(R.id.custEmailClient);
        custNameClient = findViewById(R.id.custNameClient);


        bigProfilePicClient = findViewById(R.id.bigProfilePicClient);
        profilePicClient = findViewById(R.id.profilePicClient);
        closeClient = findViewById(R.id.closeClient);
        closeClient.setOnClickListener(this);
        phoneCallClient.setOnClickListener(this);
        smsSendClient.setOnClickListener(this);
        clientProfileSave.setOnClickListener(this);
        profilePicClient.setOnClickListener(this);
        // The request is asynchronous, and its callback writes into the views found above.
        get_client_info(Constant.appObj.getBarberNumber(), clientId);
    }

    @Override
    public void onClick(View v) {
        if (v == profilePicClient){
            // Camera and gallery both go through addImage and differ only in the "camera" extra;
            // any other menu item returns false, so the popup treats it as unhandled.
            Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch(item.getItemId()) {
                        case R.id.camera:
                            Log.e("abc","Camera");
                            addImage(true);
                            // Camera Button was clicked
                            return true;
                        case R.id.gallery:
                            Log.e("abc","Gallery");
                            addImage(false);
                            // File Button was clicked
                            return true;
                        default:
                            return false;
                    }
                }            });
        }else if(v== clientProfileSave) {
            // Uploads the picture picked on this screen (onCreate clears any earlier one); with
            // none picked there is nothing to send, because getFileDataFromDrawable dereferences it.
            if (Constant.selectedBitmap == null) Methods.showToast(mContext, "Please pick a picture first");
            else upload_barber_client_images(Constant.appObj.getUserId(), clientId);
        }else if (v == phoneCallClient) {
            // Before get_client_info succeeds, the number read here is the layout's default text.
            Log.i(TAG, "Number is: " + custNoClient.getText().toString());
            call_action();
        }else if (v == smsSendClient){
            Log.i(TAG, "Number is: " + custNoClient.getText().toString());
            composeMmsMessage("" ,custNoClient.getText().toString());
        }else if (v == closeClient) {
            finish();
        }
    }

    /**
     * Opens a messaging app addressed to telNum with message prefilled through the sms_body extra.
     * The resolveActivity check means that when no app handles smsto:, the tap does nothing
     * instead of throwing. onClick passes an empty message, so the body starts blank.
     */
    public void composeMmsMessage(String message, String telNum) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + telNum));
        intent.putExtra("sms_body", message);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }

    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in and the user still places the
     * call, so this intent needs no CALL_PHONE grant.
     */
    public void call_action() {
        String phone = custNoClient.getText().toString();
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }
    /**
     * Returns true when CALL_PHONE is held, or below API 23 where permissions are granted at
     * install time. Otherwise it requests the permission with request code 1 and returns false,
     * and the user's answer arrives later in onRequestPermissionsResult.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The progress dialog is dismissed on both the success path and the error path. Success is
     * decided by the "code" field in the JSON body, not by the HTTP status, and a non-200 code or
     * a body that cannot be read is shown as a toast.
     */
    private void upload_barber_client_images(String barber_id, String client_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();
        // The multipart POST takes its text fields from getParams and its file part from
        // getByteData. Volley calls both when it builds the body, not here.
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.upload_barber_client_images(),
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.dismiss();
                        Log.i(TAG, "Profile url: " + WebServices.upload_barber_client_images());
                        Log.i(TAG, "barber id: " + barber_id);
                        try {
                            // The response bytes are decoded with the platform default charset.
                            String resultResponse = new String(response.data);
                            Log.e(TAG, "GOT: " + resultResponse);

                            JSONObject jsonObject = new JSONObject(resultResponse);


                            if (jsonObject.getInt("code") == 200)
                            {
                                // On success only the message is logged, and bigProfilePicClient
                                // keeps the bitmap shown in onActivityResult.
                                Log.i(TAG, "msg: " + jsonObject.getString("msg"));
                            }
                            else {

                                Log.i(TAG, "update cover: " + jsonObject.getString("msg"));
                                Methods.showToast(mContext, jsonObject.getString("msg"));
                            }

                        } catch (JSONException error) {
                            error.printStackTrace();
                            Methods.showToast(mContext, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                        dialog.dismiss();
                    }
                }) {

            /*
             * Here we are passing some extra parameters to server
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("client_id", client_id);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The picture always goes under the field client_image as a JPEG named
                // file_profile.jpg, so Constant.selectedBitmap must still be set when Volley asks
                // for the body.
                params.put("client_image", new DataPart("file_profile.jpg", getFileDataFromDrawable(), "image/jpeg"));
                return params;
            }
        };

        // The timeout comes from Constant.requestTimeInMillis with 0 retries, so each request is
        // tried once and a timeout goes straight to the error listener; the backoff multiplier has
        // no effect without retries.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);
    }


    /**
     * Encodes the shared bitmap fully in memory as JPEG at quality 80 on the 0 to 100 scale
     * Bitmap.compress takes. The returned array is the whole upload file, so a large bitmap gives
     * a large request body.
     */
    private byte[] getFileDataFromDrawable() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Constant.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
    /**
     * Starts the picker screen for a single image, from the camera when isCamera is true and from
     * the gallery otherwise; the result comes back under PICK_IMAGE_CODE.
     */
    public void addImage(boolean isCamera) {
        Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_IMAGE_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The picked bitmap is read from Constant.selectedBitmap, not from the result intent, and
        // is uploaded at once. A cancelled pick, which is not RESULT_OK, leaves both the view and
        // the server unchanged.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_CODE) {
            bigProfilePicClient.setImageBitmap(Constant.selectedBitmap);

            Log.i(TAG, "image: " + Constant.selectedBitmap);

            upload_barber_client_images(Constant.appObj.getUserId(), clientId);
        }
    }

    /**
     * Posts barber_number and client_id as form fields. On a response whose code is 200 it fills
     * the three text views from data.full_name, cell_number and email. Any other code is only
     * logged, and a body that is not JSON only prints a stack trace, so in both cases the screen
     * keeps its layout text. Network errors go to Methods.APIError.
     */
    private void get_client_info(String barberNo, String client_id) {

        Log.i(TAG, "barber No:" + barberNo);
        Log.i(TAG, "Url:"+ WebServices.get_client_info());
        Log.i(TAG, "client id: "+ client_id);
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.get_client_info(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e(TAG, "response: "+ response);
                            JSONObject responObj = new JSONObject(response);

                            if (responObj.getInt("code") == 200){
                                JSONObject clientData = responObj.getJSONObject("data");
                                custNameClient.setText(clientData.getString("full_name"));
                                custNoClient.setText(clientData.getString("cell_number"));
                                custEmailClient.setText(clientData.getString("email"));
                                // The image URL is the image base URL plus data.img, and the prof
                                // drawable shows while loading and stays if loading fails. Only
                                // bigProfilePicClient gets this picture, not profilePicClient.
                                Picasso.with(mContext)
                                        .load(WebServices.getImageBaseUrl()+clientData.getString("img"))
                                        .error(R.drawable.prof)
                                        .placeholder(R.drawable.prof)
                                        .into(bigProfilePicClient);
                            }else{
                                Log.i(TAG,responObj.getString("msg"));
                            }
                        } catch (
                                JSONException e1)

                        {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(mContext, error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                params.put("client_id", client_id);

                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }
}
