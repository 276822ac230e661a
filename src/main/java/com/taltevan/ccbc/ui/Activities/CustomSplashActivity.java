/*
 * Lets a barber view and replace their custom splash picture. onCreate posts get_barber_splash
 * with the user id and loads the returned image into imgBioSplash. The picture button opens a
 * camera-or-gallery menu that starts the picker screen, and onActivityResult only previews the
 * bitmap held in Constant.selectedBitmap. Nothing is sent until the save button calls
 * splash_images, which posts the barber id and, when a bitmap is held, the image as a JPEG part.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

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

public class CustomSplashActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout backCustSpl;
    private ImageView btnPicSave;
    private ImageView btnPicSplash;
    /**
     * Request code for the picker launch; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    private final int PICK_IMAGE_CODE = 12;
    private ImageView imgBioSplash;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_splash);

        backCustSpl = findViewById(R.id.backCustSpl);
        btnPicSave = findViewById(R.id.btnPicSave);
        imgBioSplash = findViewById(R.id.imgBioSplash);
        btnPicSplash = findViewById(R.id.btnPicSplash);

        // The request runs asynchronously, and its callback loads into imgBioSplash, found above.
        get_barber_splash(Constant.appObj.getUserId());
        btnPicSave.setOnClickListener(this);
        btnPicSplash.setOnClickListener(this);
        backCustSpl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPicSplash){
            // Camera and gallery both go through addImage and differ only in the "camera" extra;
            // any other menu item returns false and is left unhandled.
            Methods.setPopupMnu(this, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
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
        }
        else if (v == btnPicSave){
            // The upload is queued only when Methods.isConnectTointernet reports a connection.
            if (Methods.isConnectTointernet(this)) {
                splash_images(Constant.appObj.getUserId());
            }
        }
        else if (v == backCustSpl){
            finish();
        }
    }

    /**
     * Posts barber_id and, on code 200, loads the image base URL plus data.ios_img into
     * imgBioSplash. No placeholder or error image is set, so on a failed load the view keeps what
     * it had. Any other code is ignored, and a non-JSON body only prints a stack trace.
     */
    private void get_barber_splash(String userId) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_splash(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        try {
                            Log.e(TAG, "get_barber_splash: " + response);
                            JSONObject responObj = new JSONObject(response);

                            if (responObj.getInt("code") == 200)
                            {
                                JSONObject dataObj = responObj.getJSONObject("data");
                                String imageUrl = WebServices.getImageBaseUrl()+dataObj.getString("ios_img");
                                Picasso.with(CustomSplashActivity.this)
                                        .load(imageUrl)
                                        .into(imgBioSplash);
                                Log.i(TAG, "image url: " + imageUrl);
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
                        Methods.APIError(CustomSplashActivity.this, error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("barber_id",userId);

                return params;
            }
        };
        // 0 retries: each request gets one attempt within Constant.requestTimeInMillis.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(postRequest);
    }


    /**
     * Shows a loader, then sends a multipart POST with barber_id and an optional ios_image part.
     * The loader is dismissed on both paths. On success the server's msg appears as a toast, while
     * a non-200 code is only logged and a network error only closes the loader, so the user sees
     * no message in those cases.
     */
    private void splash_images(String barberId) {
        final ProgressDialog dialog = Methods.getLoader(this, "Please wait...");
        dialog.show();

        Log.e(TAG, WebServices.splash_images());
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.splash_images(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.dismiss();
                        try {
                            String resultResponse = new String(response.data);
                            Log.e(TAG, resultResponse);

                            JSONObject jsonObject = new JSONObject(resultResponse);

                            if (jsonObject.getInt("code") == 200)
                            {
                                Log.i(TAG, "set Splash: " + jsonObject.getString("msg"));
                                Methods.showToast(CustomSplashActivity.this, jsonObject.getString("msg"));
                            }
                            else
                            {
                                    Log.i(TAG, "else Splash: " + jsonObject.getString("msg"));

                            }
                        } catch (JSONException error) {
                            error.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                }) {

            /*
             * Here we are passing some extra parameters to server
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Example: if Save is tapped with no bitmap in the shared field, this map stays
                // empty and the request carries only barber_id.
                if (Constant.selectedBitmap != null) {
                    params.put("ios_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(), "image/jpeg"));
                }
                return params;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(volleyMultipartRequest);
    }


    /**
     * Encodes the shared bitmap as JPEG at quality 80 into memory; getByteData calls it only after
     * checking that the bitmap is not null.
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
        Intent intent = new Intent(this, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_IMAGE_CODE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only previews the pick, read from Constant.selectedBitmap rather than the intent; the
        // upload waits for the save button.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_CODE) {
            imgBioSplash.setImageBitmap(Constant.selectedBitmap);
        }
    }
}
