/*
 * Runs a sign-up step that shows a profile photo and a cover image and lets the user replace them.
 * For a barber, onCreate loads that barber's images and walk-in setting using the current user's
 * id. For a client, it first looks up the barber by the stored barber number, then loads that
 * barber's images and setting and checks block and payment status, any of which can close the
 * screen through a dialog. Tapping an edit control opens a camera/gallery menu that launches
 * ImageSelectAndCaptureActivity. When it returns OK, onActivityResult shows
 * Constant.selectedBitmap in the matching view and uploads that view's bitmap as multipart data.
 * Next moves on to StepFiveActivity only when both display views hold a drawable. Constant.appObj,
 * the Singleton, the Realm and the static fields are shared with the rest of the program.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFiveActivity;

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

/**
 * The activity is its own click listener, so one onClick handles next, back and both edit controls
 * by comparing the clicked view with the stored fields.
 */
public class ProfileImagesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built from the runtime class's simple name, so a subclass would log under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell a profile pick
     * (12) from a cover pick (13), which decides both the view updated and the upload sent.
     */
    private final int PICK_IMAGE_CODE = 12;
    private final int PICK_COVER_IMAGE_CODE = 13;
    /**
     * imgCover shows the cover or background image and bigProfilePic the profile photo. coverBtn
     * and profilePic only open the pick menus. The two display views are what isValidate checks
     * and what every upload reads its bytes from.
     */
    private ImageView imgCover, profilePic, coverBtn, bigProfilePic;
    private Context mContext;
    private Realm mRealm;
    /**
     * These are static, so they belong to the class rather than to one screen and keep their
     * values after it closes. onCreate and each response overwrite them. soundUrl ends as either a
     * link or "no".
     */
    public static String soundUrl, settingBitWalk, name, title, bioInfo;
    TextView back, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_images);

        back = findViewById(R.id.back);
        next = findViewById(R.id.next);
        Log.i(TAG, "onCreate of home");
        // Both shared Singleton flags are reset each time the screen is created, before any
        // request is queued.
        Singleton.getInstance().setBio(false);
        Singleton.getInstance().setFirstFragemnt(true);

        // mContext must be set before any request helper runs. Each helper uses it for its loader
        // and the request queue, and casts it to Activity for image loading and error reporting.
        mContext = this;
        // The Realm is kept in a field because several response handlers commit any transaction
        // still open on it.
        mRealm = RealmSingleton.getRealM(mContext);

        imgCover = findViewById(R.id.imgCover);
        coverBtn = findViewById(R.id.coverBtn);
        profilePic = findViewById(R.id.profilePic);
        bigProfilePic = findViewById(R.id.bigProfilePic);

        // Copies the bio text from the shared app object into the static fields, so they hold
        // whatever it had when the screen opened.
        name = Constant.appObj.getBarberBioName();
        title = Constant.appObj.getBarberBioTitle();
        bioInfo = Constant.appObj.getBarberBioInfo();

        // A barber loads their own data by user id. A client has no barber id yet, so the same
        // loads run only after getProviderDetails resolves one.
        if (Constant.appObj.isBarber()) {
            get_barber_background_image(Constant.appObj.getUserId());
            getBarberPhoto(Constant.appObj.getUserId());
            get_barber_setting_bit_forWalkIn(Constant.appObj.getUserId());
        } else {
            Log.i(TAG, "onCreate Client");
            getProviderDetails(Constant.appObj.getBarberNumber());
            // The client branch hides both edit controls, so a client only sees the images loaded
            // from the server.
            coverBtn.setVisibility(View.GONE);
            profilePic.setVisibility(View.GONE);
        }

        // Listeners are attached after the requests are queued. Volley delivers responses on the
        // main thread, so none arrive before onCreate returns.
        next.setOnClickListener(this);
        coverBtn.setOnClickListener(this);
        profilePic.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**
     * Resolves a barber number into a barber id and starts the dependent loads for it. No loader
     * is shown for this lookup. The follow-up requests show their own.
     */
    public void getProviderDetails(String barberNo) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v(TAG, response);

                try {

                    JSONObject obj = new JSONObject(response);

                    // A JSON "code" other than 200 only logs the server's "msg". Nothing is shown
                    // to the user and no follow-up request is sent.
                    if (obj.getInt("code") == 200) {

                        JSONArray data = obj.getJSONArray("Profile");

                        Log.v(TAG, String.valueOf(data));
                        // Each entry in "Profile" stores its id in the Singleton and fires four
                        // requests. With two entries, eight requests are queued, and the Singleton
                        // ends up holding the second id.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = (JSONObject) data.get(i);
                            String BarberId = jsonObject.getString("id");

                            Singleton.getInstance().setBarber_Id(BarberId);

                            getBarberPhoto(BarberId);
                            get_barber_background_image(BarberId);
                            get_barber_setting_bit_forWalkIn(BarberId);
                            check_user_Payment(BarberId);
                        }
                    } else {
                        Log.i(TAG, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures go to Methods.APIError. A body that is not valid JSON
                // lands in the catch above and is only printed.
                Methods.APIError((Activity) mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        // The timeout is Constant.requestTimeInMillis and the retry count is zero, so the request
        // is sent once. The backoff multiplier then has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Checks whether the given user is blocked and, for a client, whether the linked barber's
     * payment needs checking. The result is either nothing, a screen-closing dialog or a further
     * check_barber_payment request.
     */
    public void check_user_Payment(final String userId) {

        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.check_user_Payment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A 200 code and a non-200 code both carry a "data.barber_status" object, but
                    // they are read differently. Only the non-200 branch looks at free_user or
                    // goes on to the payment check.
                    if (obj.getInt("code") == 200) {

                        Log.v(TAG, "200");

                        JSONObject jsonObject1 = obj.getJSONObject("data");


                        // Any block_user value other than the string "0" counts as blocked,
                        // including an empty string. The dialog cannot be cancelled, and its only
                        // button finishes the activity.
                        if (!jsonObject1.getJSONObject("barber_status").getString("block_user").equals("0")) {

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                            builder1.setMessage("You have been blocked").setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();

                        }

                    } else {

                        // In this branch there are three outcomes, checked in order: blocked shows
                        // the closing dialog, free_user "1" stops here, and anything else triggers
                        // the barber payment check.
                        Log.v(TAG, "100");

                        JSONObject jsonObject1 = obj.getJSONObject("data");

                        // free_user is read before the block check. If it is missing, getString
                        // throws, the catch swallows it, and neither the dialog nor the payment
                        // check happens.
                        String freeUser = jsonObject1.getJSONObject("barber_status").getString("free_user");

                        if (!jsonObject1.getJSONObject("barber_status").getString("block_user").equals("0")) {

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                            builder1.setMessage("Your Barber has been blocked").setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            AlertDialog alert11 = builder1.create();
                            alert11.show();

                        } else if (freeUser.equals("1")) {

                            // free users skip the barber payment check

                        } else {
                            // This passes the current user's id from Constant.appObj, not the
                            // userId this method was called with.
                            check_barber_payment(Constant.appObj.getUserId());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                // The loader is dismissed after the error is reported, both here and in the
                // success path. A loader left open would keep blocking the screen.
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the id under the "user_id" key. A 200 code is only logged. Any other code shows the
     * same non-cancellable dialog that finishes the activity.
     */
    public void check_barber_payment(final String barber_id) {

        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.check_barber_payment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("Payment Barber", "Response is: " + response);

                loader.dismiss();
                Log.i(TAG, response);
                try {

                    JSONObject obj = new JSONObject(response);
                    // A malformed body throws before either branch runs, so parse failures neither
                    // block the user nor show anything.
                    if (obj.getInt("code") == 200) {

                        Log.v(TAG, "200");

                    } else {
                        Log.v(TAG, "100");


                        AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
                        builder1.setMessage("Your Barber has been blocked").setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();

                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", barber_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    private void updateProfileCall(final String id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.getCallForUpdatedProfile(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(TAG, "get_barber_bio_data response: " + response);
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        mRealm.beginTransaction();
                        JSONObject bio_date = obj.getJSONObject("Profile");

                        Constant.appObj.setBarberBioName(bio_date.getString("barber_name"));
                        Constant.appObj.setBarberBioTitle(bio_date.getString("title"));
                        Constant.appObj.setBarberBioImage(bio_date.getString("profile_image"));
                        Constant.appObj.setBarberBioInfo(bio_date.getString("bio"));

                        if (!Constant.appObj.getBarberBioImage().isEmpty()) {
                            Methods.loadImage((Activity) mContext, WebServices.getImageBaseUrl() + Constant.appObj.getBarberBioImage(), imgCover);
                        }
                    } else {
                        Log.i(TAG, obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError((Activity) mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("barber_id", id);
                return param;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

    }

    private void updateBioDataCall(final String id) {
        final ProgressDialog loader = Methods.getLoader(mContext, "Please wait...");
        loader.show();
        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.getCallForUpdateBio(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {


                loader.dismiss();
                try {
                    Log.e(TAG, "update_barber_bio_data GOT: " + new String(response.data));
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getInt("code") == 200) {
                        JSONObject bio_date = obj.getJSONObject("bio_date");
                    } else {
                        Log.i(TAG, "update bio data: " + obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("barber_id", id);
                param.put("barber_name", name);
                param.put("title", title);
                param.put("bio", bioInfo);
                return param;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                if (Constant.selectedBitmap != null)
                    params.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(mContext, imgCover.getDrawable()), "image/jpeg"));

                return params;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(multipartRequest);

    }

    private byte[] getFileDataFromDrawable() {
        Bitmap bitmap = Constant.selectedBitmap;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Loads a drawable resource and encodes it as PNG. The cast fails with ClassCastException for
     * resources that are not bitmap drawables, such as vectors. PNG is lossless, so the quality
     * argument of 0 is ignored.
     */
    public static byte[] getFileDataFromDrawable(Context context, int drawableId) {
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, drawableId)).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Encodes a view's current drawable as JPEG at quality 80 for the multipart uploads. The
     * drawable must be a BitmapDrawable. setImageBitmap in onActivityResult produces one for the
     * view it updates.
     */
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * No menu item is handled here. The selection is logged and passed straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "Menu selected");
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the barber's walk-in setting and stores it in the static settingBitWalk. A non-200
     * code or a parse failure leaves the previous value in place, which may be from an earlier
     * screen.
     */
    private void get_barber_setting_bit_forWalkIn(final String user_id) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());

                loader.dismiss();

                Log.i(TAG, response);
                try {

                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {

                        JSONObject data = obj.getJSONObject("data");

                        // getString converts a numeric JSON value to its text form, so
                        // settingBitWalk holds a string either way.
                        settingBitWalk = data.getString("setting_bit");

                    } else {
                        Log.i(TAG, obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", user_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }


    @Override
    public void onClick(View v) {

        // Views are compared by identity, so each branch matches exactly one of the four views
        // wired in onCreate.
        if (v == profilePic) {
            Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Camera passes true and gallery passes false as the "camera" extra. Returning
                    // true marks the click as handled. Any other item id returns false.
                    switch (item.getItemId()) {

                        case R.id.camera:
                            Log.e("abc", "Camera");
                            addImage(true);
                            return true;
                        case R.id.gallery:
                            Log.e("abc", "Gallery");
                            addImage(false);
                            return true;
                    }
                    return false;
                }
            });
        } else if (v == coverBtn) {
            // The cover path resets the Singleton bio flag again before showing its menu. The
            // profile path does not.
            Singleton.getInstance().setBio(false);
            Methods.setPopupMnu(mContext, (ImageView) v, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.camera:
                            Log.e("abc", "Camera");
                            addCoverImage(true);
                            return true;
                        case R.id.gallery:
                            Log.e("abc", "Gallery");
                            addCoverImage(false);
                            return true;
                    }
                    return false;
                }
            });
        } else if (v == back) {
            finish();
        } else if (v == next) {

            // Both drawables are logged before validation, which helps show why isValidate failed.
            Log.i(TAG, "bigProfilePic" + bigProfilePic.getDrawable());
            Log.i(TAG, "imgCover" + imgCover.getDrawable());


            // StepFiveActivity is started without finishing this screen, so back navigation
            // returns here.
            if (isValidate()) {
                startActivity(new Intent(mContext, StepFiveActivity.class));
            }
        }

    }

    /**
     * Checks the profile view first, then the cover view, and stops at the first empty one. So at
     * most one toast appears per tap, and the profile message takes priority.
     */
    private boolean isValidate() {

        if (bigProfilePic.getDrawable() == null) {
            Methods.showToast(mContext, "Please upload profile image");
            bigProfilePic.requestFocus();

            return false;
        }
        if (imgCover.getDrawable() == null) {
            Methods.showToast(mContext, "Please upload cover image");
            imgCover.requestFocus();

            return false;
        }

        return true;


    }

    /**
     * Requests a single image, camera or gallery as chosen. The result comes back to
     * onActivityResult under PICK_IMAGE_CODE.
     */
    public void addImage(boolean isCamera) {
        Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_IMAGE_CODE);
    }

    /**
     * Same as addImage, but tagged with PICK_COVER_IMAGE_CODE so the result goes to the cover view
     * and the background upload.
     */
    public void addCoverImage(boolean isCamera) {
        Log.i(TAG, "cover image method");
        Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_COVER_IMAGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, and the views keep their previous images. The
        // picked image is read from the shared Constant.selectedBitmap, not from the returned
        // Intent.
        if (resultCode == RESULT_OK) {

            if (requestCode == PICK_IMAGE_CODE) {
                // The view is updated before the upload is queued because the upload's getByteData
                // reads the bitmap back from this view when the request body is built.
                bigProfilePic.setImageBitmap(Constant.selectedBitmap);
                Log.i(TAG, "image: " + Constant.selectedBitmap);

                Log.d(TAG, "calling profile");
                // For a barber, the profile photo goes through update_barber_cover_image, which
                // sends bigProfilePic's bitmap. A client uses the client profile endpoint instead.
                if (Constant.appObj.isBarber()) {
                    update_barber_cover_image(Constant.appObj.getUserId());
                } else {
                    update_client_profile_image(Constant.appObj.getUserId());
                }


            } else if (requestCode == PICK_COVER_IMAGE_CODE) {

                Log.i(TAG, "cover image");
                // As with the profile pick, the cover view must hold the new bitmap before the
                // background upload reads it.
                imgCover.setImageBitmap(Constant.selectedBitmap);

                if (Constant.appObj.isBarber()) {
                    Log.i(TAG, "adding background");
                    update_barber_background_image(Constant.appObj.getUserId());

                } else {
                    update_client_background_image(Constant.appObj.getUserId());
                }


            }
        }
    }

    /**
     * Loads the barber's background image into imgCover. No retry policy is set here, so Volley's
     * default policy applies instead of the single attempt used elsewhere.
     */
    private void get_barber_background_image(final String id) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_background_image(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "get Barber background: " + WebServices.get_barber_background_image());

                try {
                    Methods.Logs("get: " + response);
                    JSONObject obj = new JSONObject(response);

                    if (obj.getInt("code") == 200) {

                        JSONObject data = obj.getJSONObject("data");

                        // The server value is appended to WebServices.getImageBaseUrl(). An empty
                        // value therefore requests the base URL itself.
                        Methods.loadImage((Activity) mContext, WebServices.getImageBaseUrl() + data.getString("barber_background_image"), imgCover);

                    } else {
                        Log.i(TAG, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block dismisses the loader even when parsing fails. It also
                    // commits any transaction still open on the shared Realm.
                    loader.dismiss();
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", id);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Loads the barber's profile photo into bigProfilePic from "Cover_Image.cover_image" and sets
     * soundUrl from the "sound_link" array. Like the background load, it uses Volley's default
     * retry policy.
     */
    private void getBarberPhoto(final String barber_id) {

        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_cover_image(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "get Barber Photo: " + WebServices.get_barber_cover_image());

                try {
                    Methods.Logs("det: " + response);
                    JSONObject obj = new JSONObject(response);
                    Methods.Logs(response);
                    if (obj.getInt("code") == 200) {
                        JSONObject data = obj.getJSONObject("Cover_Image");

                        Log.i(TAG, "image url: " + WebServices.getImageBaseUrl() + data.getString("cover_image"));

                        Methods.loadImage((Activity) mContext, WebServices.getImageBaseUrl() + data.getString("cover_image"), bigProfilePic);
                    } else {
                        Log.i(TAG, obj.getString("msg"));
                    }

                    // sound_link is read whether or not the code was 200. If the array is missing,
                    // getJSONArray throws, the catch swallows it, and soundUrl keeps its earlier
                    // value.
                    JSONArray mysound = obj.getJSONArray("sound_link");
                    // For an empty array, org.json's isNull also returns true, because an
                    // out-of-range index reads as null. So [] sets soundUrl to "no".
                    if (mysound.isNull(0)){
                        soundUrl = "no";
                    }
                    // When there are several entries, the last one that is not null decides soundUrl.
                    for (int t = 0; t < mysound.length(); t++) {

                        if (mysound.isNull(t)) continue;
                        JSONObject jobj = (JSONObject) mysound.get(t);

                        // An entry with an empty link sets "no". For example,
                        // [{"soundcloud_link":""}] gives "no", and [{"soundcloud_link":"x"}] gives
                        // "x".
                        if(!jobj.getString("soundcloud_link").isEmpty()){
                            soundUrl = jobj.getString("soundcloud_link");
                        }else{
                            soundUrl = "no";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loader.dismiss();
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barber_id);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads the bitmap shown in bigProfilePic as the "bio_image" part, JPEG quality 80, with
     * barber_id as a form field. It does not check Constant.selectedBitmap, so the view must
     * already hold a bitmap drawable.
     */
    private void update_barber_cover_image(final String barber_id) {

        final ProgressDialog loader = Methods.getLoader(mContext, "Saving...");
        loader.show();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_barber_cover_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                // Success and server-side failure are only logged, with no message to the user.
                // The loader is dismissed before parsing, so a bad body cannot leave it open.
                loader.dismiss();

                Log.i(TAG, "Profile url: " + WebServices.update_barber_cover_image());
                Log.i(TAG, "barber id: " + barber_id);

                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + obj.getString("msg"));
                    } else {
                        Log.i(TAG, "update cover: " + obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("barber_id", barber_id);
                return param;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("bio_image", new DataPart("file_profile.jpg", getFileDataFromDrawable(mContext, bigProfilePic.getDrawable()), "image/jpeg"));
                return params;
            }
        };
        // Zero retries mean a timeout is reported through APIError rather than sent again.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(multipartRequest);
    }

    /**
     * Uploads the bitmap shown in imgCover as the "background_image" part, with barber_id as a
     * form field. Like the profile upload, it relies on onActivityResult having just set a bitmap
     * on the view.
     */
    private void update_barber_background_image(final String barber_id) {

        final ProgressDialog loader = Methods.getLoader(mContext, "Saving...");
        loader.show();

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_barber_background_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                loader.dismiss();

                Log.i(TAG, "back url: " + WebServices.update_barber_background_image());
                Log.i(TAG, "barber id: " + barber_id);

                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + obj.getString("msg"));
                    } else {
                        Log.i(TAG, "update cover: " + obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("barber_id", barber_id);
                return param;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("background_image", new DataPart("file_profile.jpg", getFileDataFromDrawable(mContext, imgCover.getDrawable()), "image/jpeg"));
                return params;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(multipartRequest);
    }

    private void get_client_profile_images(final String client_id) {

        Log.i(TAG, "client id:" + client_id);
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_client_profile_images(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Methods.Logs("det: " + response);
                    JSONObject obj = new JSONObject(response);
                    Methods.Logs(response);
                    if (obj.getInt("code") == 200) {
                        JSONObject data = obj.getJSONObject("Client_Profile_Images");

                        Methods.loadImage((Activity) mContext, WebServices.getImageBaseUrl() + data.getString("background_image"), imgCover);

                        Methods.loadImage((Activity) mContext, WebServices.getImageBaseUrl() + data.getString("profile_image"), bigProfilePic);
                    } else {
                        Log.i(TAG, obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loader.dismiss();
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", client_id);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Sends client_id, and attaches the profile view's bitmap as "bio_image" only when
     * Constant.selectedBitmap is non-null. When it is null, the request still goes out with just
     * the id field.
     */
    private void update_client_profile_image(final String id) {
        final ProgressDialog loader = Methods.getLoader(mContext, "Saving...");
        loader.show();
        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_client_profile_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                loader.dismiss();
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + obj.getString("msg"));
                    } else {
                        Log.i(TAG, "update client profile: " + obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("client_id", id);
                return param;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The null check looks at the shared bitmap, but the bytes are read from
                // bigProfilePic. The two match because onActivityResult set the view from that
                // same bitmap.
                if (Constant.selectedBitmap != null)
                    params.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(mContext, bigProfilePic.getDrawable()), "image/jpeg"));

                return params;
            }
        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(multipartRequest);
    }

    /**
     * Mirrors the client profile upload, but reads imgCover and posts to the client background
     * endpoint. The part is still named "bio_image", so only the endpoint tells the server which
     * image it is.
     */
    private void update_client_background_image(final String id) {
        final ProgressDialog loader = Methods.getLoader(mContext, "Saving...");
        loader.show();
        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, WebServices.update_client_background_image(), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {

                loader.dismiss();
                try {
                    Log.e(TAG, "GOT: " + new String(response.data));
                    JSONObject obj = new JSONObject(new String(response.data));
                    if (obj.getInt("code") == 200) {
                        Log.i(TAG, "msg: " + obj.getString("msg"));
                    } else {
                        Log.i(TAG, "update client background: " + obj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Methods.APIError((Activity) mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("client_id", id);
                return param;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // With no selected bitmap, the multipart body carries only the client_id field.
                if (Constant.selectedBitmap != null)
                    params.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(mContext, imgCover.getDrawable()), "image/jpeg"));

                return params;
            }
        };

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(multipartRequest);
    }
}
