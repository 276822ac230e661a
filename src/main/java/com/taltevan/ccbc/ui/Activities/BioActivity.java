/*
 * Shows and edits a barber's bio, which is a name, a title, a description and a profile picture. A
 * barber gets editable fields. They are loaded by updateProfileCall with the barber's own id and
 * saved by updateBioDataCall. That call uploads the text, plus the image if one was picked, as a
 * multipart POST, then writes the returned values into Constant.appObj inside a Realm transaction.
 * Any other user gets read-only fields: getProviderDetails looks the barber up by number and
 * chains into updateProfileCall with the id it receives. A picked image travels through the shared
 * static Constant.selectedBitmap: onActivityResult displays it and the upload compresses it to
 * JPEG.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepSevenActivity;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.VolleyMultipartRequest;
import utils.WebServices;

public class BioActivity extends BaseActivity implements View.OnClickListener {

    private BioActivity mContext;
    private ImageView btnPicImage, btnPhotos, btnSocial, btnSave, btnAppt, imgBioPic;
    private EditText editBarberName,editTitle,editInfo;
    /**
     * Request code passed to startActivityForResult in addImage and matched in onActivityResult;
     * results with any other request code are ignored there.
     */
    private final int PICK_IMAGE_CODE = 12;
    /**
     * Set in onCreate when the name field already holds text at that check, and after
     * saveBioDataCall succeeds; btnSave reads it before saving.
     */
    private boolean update=false;
    private String TAG = getClass().getSimpleName();
    LinearLayout bottomLinear;
    LinearLayout backBio, nextBio;
    TextView toolbar_bio_title;
    public Boolean isSubscribe;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio);
        nextBio = findViewById(R.id.nextBio);
        // Constant.appObj must already be set before this screen starts, since it is read here and
        // throughout the class.
        Log.i(TAG, Constant.appObj.getUserId());
        Log.i(TAG, "single: " + Singleton.getInstance().getBuy());
        Log.i(TAG, "Subscribe: " + isSubscribe);
        Log.i(TAG, "onCreate of bio");
        Singleton.getInstance().setBio(true);
        backBio = findViewById(R.id.backBio);
        toolbar_bio_title = findViewById(R.id.toolbar_bio_title);
        mContext = this;
        // Clears any bitmap left in the shared static by an earlier pick, so getByteData only
        // attaches an image picked on this screen and onActivityResult never shows a stale one.
        Constant.selectedBitmap = null;
        toolbar_bio_title.setText("BIO");
        imgBioPic = findViewById(R.id.imgBioPic);
        btnPicImage = findViewById(R.id.btnPicImage);
        btnPhotos = findViewById(R.id.btnPhotos);
        btnSocial = findViewById(R.id.btnSocial);
        btnSave = findViewById(R.id.btnSave);
        editBarberName = findViewById(R.id.editBarberName);
        editTitle = findViewById(R.id.editTitle);
        editInfo = findViewById(R.id.editInfo);
        bottomLinear = findViewById(R.id.bottomLinear);
        btnAppt = findViewById(R.id.btnAppt);

        // Barbers load their own bio by user id; when that request answers it overwrites the
        // cached values written into the fields below.
        if (Constant.appObj.isBarber()) {
            btnPicImage.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            updateProfileCall(Constant.appObj.getUserId());
        } else {
            // Customers see the bio read-only
            btnPicImage.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            editBarberName.setEnabled(false);
            editTitle.setEnabled(false);
            editInfo.setEnabled(false);
            // Customers look up their barber by number first; getProviderDetails then loads the
            // bio using the id the server returns.
            getProviderDetails(Constant.appObj.getBarberNumber());
        }

        // Without extras nextBio keeps the visibility set in the layout; with extras it is shown
        // only when showNext is true, and a missing key reads as false.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("showNext")) {
                nextBio.setVisibility(View.VISIBLE);
            } else {
                nextBio.setVisibility(View.INVISIBLE);

            }

        }

        if (editBarberName.getText().toString().length()>0){
            update=true;
        }
        // Shows the cached bio from Constant.appObj immediately, so the fields are filled before
        // any network response arrives.
        editBarberName.setText(Constant.appObj.getBarberBioName());
        editTitle.setText(Constant.appObj.getBarberBioTitle());
        editInfo.setText(Constant.appObj.getBarberBioInfo());

        // All seven views share one onClick, which tells them apart by comparing view identity.
        backBio.setOnClickListener(this);
        btnPicImage.setOnClickListener(this);
        btnPhotos.setOnClickListener(this);
        btnSocial.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnAppt.setOnClickListener(this);
        nextBio.setOnClickListener(this);

    }

    /**
     * Posts barber_number as form data and, on code 200, calls updateProfileCall once per entry of
     * the Profile array with that entry's id. With several entries several requests are queued,
     * and the fields end up showing whichever response arrives last; an empty array loads nothing.
     * Any other code only logs msg, and a parse failure is printed and leaves the fields as they
     * were.
     */
    public void getProviderDetails(final String barberNo) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                try {
                    JSONObject job = new JSONObject(response);
                    if (job.getInt("code") == 200) {
                        JSONArray job_data = job.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(job_data));
                        for (int i = 0; i < job_data.length(); i++) {
                            JSONObject obj = (JSONObject) job_data.get(i);

                            String barberId = obj.getString("id");

                            Log.i(TAG, "barberId: " + barberId);
                            updateProfileCall(barberId);
                        }
                    } else {
                        Log.i(TAG, job.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BioActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        // Zero retries, so the POST is sent once and a timeout of Constant.requestTimeInMillis
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Posts barber_id and, on code 200, copies barber_name, title and bio from the Profile object
     * into the three fields. It then loads profile_image, prefixed with the image base URL, into
     * imgBioPic with Picasso. getString throws on a missing key, so fields set before the missing
     * one keep their new text and the rest keep their old text.
     */
    private void updateProfileCall(final String userId) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.getCallForUpdatedProfile(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(TAG, "get_barber_bio_data response: " + response);
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getInt("code") == 200) {
                        JSONObject jsonObject = jObject.getJSONObject("Profile");

                        // Volley delivers responses on the main thread, so the views can be
                        // written directly here.
                        editBarberName.setText(jsonObject.getString("barber_name"));
                        editTitle.setText(jsonObject.getString("title"));
                        editInfo.setText(jsonObject.getString("bio"));
                        Picasso.with(mContext).load(WebServices.getImageBaseUrl() + jsonObject.getString("profile_image")).into(imgBioPic);
                        Log.i(TAG, "image url: " + WebServices.getImageBaseUrl() + jsonObject.getString("profile_image"));
                    } else {
                        Log.i(TAG, jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);


    }

    @Override
    public void onClick(View v) {
        if (v == btnPicImage) {
            // Camera and gallery both go through addImage, differing only in the camera flag; the
            // chosen image comes back through onActivityResult.
            Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.camera:
                            Log.e("abc", "Camera");
                            addImage(true);
                            return true;
                        case R.id.gallery:
                            Log.e("abc", "Gallery");
                            addImage(false);
                            return true;
                        default:
                            return false;
                    }
                }
            });
        } else if (v == btnPhotos) {
            startActivity(new Intent(mContext, BioPhotosActivity.class));

        } else if (v == btnSocial) {
            startActivity(new Intent(mContext, SocialLinkActivity.class));

        } else if (v == btnSave) {
            // A save request is sent only when validate passes and Methods.isConnectTointernet
            // returns true.
            if (validate()) {
                if (Methods.isConnectTointernet(mContext)) {
                    if (update)
                    updateBioDataCall(Constant.appObj.getUserId());
                    else
                    updateBioDataCall(Constant.appObj.getUserId());
                }
            }

        } else if (v == backBio) {
            finish();
        } else if (v == btnAppt) {
            // Clears three appointment flags on the shared Singleton before opening
            // AppointmentActivity.
            Singleton.getInstance().setUpdateAppt(false);
            Singleton.getInstance().setBarberToday(false);
            Singleton.getInstance().setBarberWalkIn(false);
            startActivity(new Intent(this, AppointmentActivity.class));
        } else if (v == nextBio) {
            // Moving to the next sign-up step needs the same checks as saving, but nothing is sent
            // to the server here.
            if (validate()) {
                startActivity(new Intent(mContext, StepSevenActivity.class));
            }
        }

    }

//    unused
    private void saveBioDataCall(final String barberId) {
        // Same multipart save as updateBioDataCall but against getCallForSaveBio. It reads
        // bio_date as an array and uses its first element, and getJSONObject(0) throws on an empty
        // array, which the catch only prints. On success it also sets update.
        final ProgressDialog progress = Methods.getLoader(mContext, "Saving...");
        progress.show();
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.getCallForSaveBio(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The loader is dismissed before parsing, so it closes even if the JSON below
                // throws.
                progress.dismiss();
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    if (jsonObject.getInt("code") == 200) {
                        Log.i(TAG, "save bio data call: " + jsonObject.getString("msg"));
                        JSONArray jsonArray = jsonObject.getJSONArray("bio_date");
                        JSONObject bioObject = jsonArray.getJSONObject(0);
                        Realm realm = RealmSingleton.getRealM(mContext);
                        // The setters on Constant.appObj run between beginTransaction and
                        // commitTransaction so Realm takes the four writes as one transaction;
                        // optString turns a missing key into an empty string instead of throwing.
                        realm.beginTransaction();
                        Constant.appObj.setBarberBioInfo(bioObject.optString("bio", ""));
                        Constant.appObj.setBarberBioImage(bioObject.optString("profile_image", ""));
                        Constant.appObj.setBarberBioTitle(bioObject.optString("title", ""));
                        Constant.appObj.setBarberBioName(bioObject.optString("barber_name", ""));
                        realm.commitTransaction();

                        update=true;
                        // An empty profile_image leaves imgBioPic showing whatever it already
                        // holds, such as the freshly picked bitmap.
                        if (!Constant.appObj.getBarberBioImage().isEmpty()) {
                            Picasso.with(mContext).load(WebServices.getImageBaseUrl() + Constant.appObj.getBarberBioImage()).into(imgBioPic);
                        }
                        if (Constant.selectedBitmap != null) {
                            // imgBioPic still shows it until Picasso replaces it, so it is not recycled
                            Constant.selectedBitmap = null;
                        }
                    } else {
                        Log.i(TAG, "else save bio data call: " + jsonObject.getString("msg"));
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barberId);
                params.put("barber_name", editBarberName.getText().toString());
                params.put("title", editTitle.getText().toString());
                params.put("bio", editInfo.getText().toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The image part is added only when a bitmap was picked; otherwise only the text
                // fields are sent.
                if (Constant.selectedBitmap != null) {
                    params.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(), "image/jpeg"));
                }
                return params;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }

    /**
     * Posts barber_id plus the three field values as multipart form data, with the picked image as
     * bio_image when there is one. On code 200 it expects bio_date as a single object, stores its
     * four fields in Constant.appObj and reloads the server image; otherwise it shows msg in a
     * toast. Errors go to Methods.APIError, and the loader is dismissed on both paths.
     */
    private void updateBioDataCall(final String barberId) {
        final ProgressDialog progress = Methods.getLoader(mContext, "Please wait...");
        progress.show();
        Log.e(TAG, "call: "+WebServices.getCallForUpdateBio() );
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.getCallForUpdateBio(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Dismissed first so the loader closes even when parsing fails below.
                progress.dismiss();
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    if (jsonObject.getInt("code") == 200) {
                        Log.i(TAG, "updateBioDataCall: " + jsonObject.getString("msg"));
                        // getJSONObject throws before the Realm transaction opens, so a missing
                        // bio_date never leaves a transaction begun without a commit.
                        JSONObject bioObject = jsonObject.getJSONObject("bio_date");
                        Realm realm = RealmSingleton.getRealM(mContext);
                        // Writes to Constant.appObj must happen inside this transaction; optString
                        // falls back to an empty string for any missing key.
                        realm.beginTransaction();
                        Constant.appObj.setBarberBioInfo(bioObject.optString("bio", ""));
                        Constant.appObj.setBarberBioImage(bioObject.optString("profile_image", ""));
                        Constant.appObj.setBarberBioTitle(bioObject.optString("title", ""));
                        Constant.appObj.setBarberBioName(bioObject.optString("barber_name", ""));
                        realm.commitTransaction();

                        // Skipped when the server returns no image name, keeping the current
                        // picture in place.
                        if (!Constant.appObj.getBarberBioImage().isEmpty()) {
                            Picasso.with(mContext).load(WebServices.getImageBaseUrl() + Constant.appObj.getBarberBioImage()).into(imgBioPic);
                        }
                        Log.v(TAG,"image path: "+WebServices.getImageBaseUrl() + Constant.appObj.getBarberBioImage());
                        // Dropping the shared reference means a later save without a new pick
                        // sends text only.
                        if (Constant.selectedBitmap != null) {
                            // imgBioPic still shows it until Picasso replaces it, so it is not recycled
                            Constant.selectedBitmap = null;
                        }
                    } else {
                        Log.i(TAG, "else updateBioDataCall: " + jsonObject.getString("msg"));
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                progress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The field text is read when the request asks for its parameters while building
                // the body, not at the moment updateBioDataCall was invoked.
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barberId);
                params.put("barber_name", editBarberName.getText().toString());
                params.put("title", editTitle.getText().toString());
                params.put("bio", editInfo.getText().toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Attaches bio_image only for a freshly picked bitmap, which
                // getFileDataFromDrawable then compresses.
                if (Constant.selectedBitmap != null) {
                    params.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(), "image/jpeg"));
                }
                return params;
            }
        };
        // No retries: one attempt, bounded by Constant.requestTimeInMillis, before the error
        // listener runs.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }




    /**
     * Compresses Constant.selectedBitmap to JPEG at quality 80 in memory and returns the bytes;
     * both callers invoke it only after checking the bitmap is non-null.
     */
    private byte[] getFileDataFromDrawable() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Constant.selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Checks the name, then the title, then that imgBioPic holds a drawable, stopping at the first
     * failure with a toast and returning false; Methods.isEmpty decides what counts as empty text.
     */
    private boolean validate() {
        if (Methods.isEmpty(editBarberName)) {
            Methods.showToast(mContext, "Barber name is required");
            editBarberName.requestFocus();
            return false;
        } else if (Methods.isEmpty(editTitle)) {
            Methods.showToast(mContext, "Title is required");
            editTitle.requestFocus();
            return false;
        } else if(imgBioPic.getDrawable()==null){
            Methods.showToast(mContext, "Image is required");
            editTitle.requestFocus();
            return false;
        } else{
            return true;
        }

    }


    /**
     * Asks the picker for a single image; the camera flag selects capture instead of the gallery.
     */
    public void addImage(boolean isCamera) {
        Intent i = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        i.putExtra("camera", isCamera);
        i.putExtra("multiple", false);
        startActivityForResult(i, PICK_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks leave imgBioPic unchanged; on success the bitmap is taken from
        // Constant.selectedBitmap rather than from the returned Intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_IMAGE_CODE:
                    imgBioPic.setImageBitmap(Constant.selectedBitmap);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling the superclass, the same as the backBio button.
        finish();
    }
}
