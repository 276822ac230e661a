/*
 * Drives the app's home screen for both barbers and clients. It loads images and settings from web
 * services with Volley POST requests, wires the menu tiles to other screens, and uploads newly
 * picked images as multipart requests. Barbers fetch their own data by user id. Clients first
 * resolve their barber by number, then fetch the same data plus payment and block status using the
 * barber's id. Response handlers write static fields such as settingBitWalk and soundUrl, which
 * onClick later reads. onAttach must run before onCreateView, because mContext feeds the loaders,
 * Realm and the casts to the host activity.
 */
package com.taltevan.ccbc.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BioActivity;
import com.taltevan.ccbc.ui.Activities.BioPhotosActivity;
import com.taltevan.ccbc.ui.Activities.ImageSelectAndCaptureActivity;
import com.taltevan.ccbc.ui.Activities.SocialLinkActivity;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.Barbers.BarbersCalendar;
import com.taltevan.ccbc.ui.Info.InfoActivity;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCode;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCodeClient;
import com.taltevan.ccbc.ui.Music.MusicActivity;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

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

import static utils.Constant.appObj;

/**
 * Acts as its own click listener, so all eleven tiles registered in onCreateView share one
 * onClick. That method tells them apart by comparing the clicked view with each field by
 * reference.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    private ImageView coverBtn, profilePic, btnBio, btnService, loyaltyImage, photos, socialImage, share, info, shop, music;
    /**
     * These request codes tell onActivityResult which picker returned: 12 means the profile
     * picture was chosen and 13 means the cover image was chosen.
     */
    private final int PICK_IMAGE_CODE = 12, PICK_COVER_IMAGE_CODE = 13;
    ScrollView scrollingLayout;
    /**
     * Set in onAttach and used for loaders, Realm, the request queue and casts to Activity and
     * Testing, so the host activity must be a Testing.
     */
    private Context mContext;
    /**
     * These views also serve as the upload source: the multipart requests encode whatever drawable
     * they hold when the request body is built.
     */
    private ImageView bigProfilePic, imgCover;
    /**
     * Used only in the finally blocks of the two image loaders, which commit any transaction left
     * open on this Realm.
     */
    private Realm mRealm;

    /**
     * Refreshed from appObj on every resume before the block check uses it.
     */
    String user_id = "";


    /**
     * Static, so values outlive this fragment instance and are shared by all instances.
     * settingBitWalk is read by the service tile and soundUrl by the music tile; both stay null
     * until their responses arrive.
     */
    public static String name, title, bioInfo, settingBitWalk, soundUrl;


    @Override
    public void onResume() {
        super.onResume();
        user_id = appObj.getUserId();
        // Skips the check when no id is stored, whether as an empty string or as the literal text
        // "null". The equals calls require getUserId to return a non-null string.
        if (!user_id.equals("") && !user_id.equals("null")) {
            Log.wtf("UserId", user_id);
            checkUserBlockStatus(user_id);
        }
        if (!appObj.isBarber()) {
            Log.i(TAG, "onResume Client");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Log.i(TAG, "onCreate of home");
        Singleton.getInstance().setBio(false);
        Singleton.getInstance().setFirstFragemnt(true);
        // Reads mContext, which onAttach has already set by this point in the fragment lifecycle.
        mRealm = RealmSingleton.getRealM(mContext);

        scrollingLayout = view.findViewById(R.id.scrollingLayout);


        btnBio = view.findViewById(R.id.btnBio);
        imgCover = view.findViewById(R.id.imgCover);
        coverBtn = view.findViewById(R.id.coverBtn);
        profilePic = view.findViewById(R.id.profilePic);
        bigProfilePic = view.findViewById(R.id.bigProfilePic);

        btnService = view.findViewById(R.id.btnService);
        loyaltyImage = view.findViewById(R.id.loyalty);
        photos = view.findViewById(R.id.photos);
        socialImage = view.findViewById(R.id.social);
        share = view.findViewById(R.id.share);
        info = view.findViewById(R.id.infoSer);
        shop = view.findViewById(R.id.shop);
        music = view.findViewById(R.id.music);

        name = appObj.getBarberBioName();
        title = appObj.getBarberBioTitle();
        bioInfo = appObj.getBarberBioInfo();

        // A barber is the owner of the data, so their own user id serves directly as the barber id
        // in all three requests.
        if (appObj.isBarber()) {
            btnBio.setImageResource(R.drawable.bio);
            get_barber_background_image(appObj.getUserId());
            getBarberPhoto(appObj.getUserId());
            get_barber_setting_bit_forWalkIn(appObj.getUserId());

        } else {
            Log.i(TAG, "onCreate Client");
            // A client has no barber id yet. getProviderDetails looks it up by barber number, then
            // issues the image and setting requests itself. The edit buttons are hidden because
            // only barbers change images here.
            getProviderDetails(appObj.getBarberNumber());
            coverBtn.setVisibility(View.GONE);
            profilePic.setVisibility(View.GONE);
        }

        // The host's showNext flag decides whether the content starts hidden. INVISIBLE keeps the
        // layout space, unlike GONE.
        if (((Testing) mContext).showNext) {
            scrollingLayout.setVisibility(View.INVISIBLE);
        } else {
            scrollingLayout.setVisibility(View.VISIBLE);
        }

        coverBtn.setOnClickListener(this);
        profilePic.setOnClickListener(this);
        btnBio.setOnClickListener(this);
        btnService.setOnClickListener(this);
        loyaltyImage.setOnClickListener(this);
        photos.setOnClickListener(this);
        socialImage.setOnClickListener(this);
        share.setOnClickListener(this);
        info.setOnClickListener(this);
        shop.setOnClickListener(this);
        music.setOnClickListener(this);

        return view;

    }

    /**
     * Posts barber_number. On code 200 it walks the Profile array, and for each entry stores the
     * id in Singleton and fires four follow-up requests. For example, two entries lead to eight
     * requests, and Singleton ends up holding the second id. Any other code only logs msg.
     * Malformed JSON is printed and ignored.
     */
    public void getProviderDetails(final String barberNo) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(jsonArray));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            String barber_id = object.getString("id");

                            Singleton.getInstance().setBarber_Id(barber_id);
                            getBarberPhoto(barber_id);
                            get_barber_background_image(barber_id);
                            get_barber_setting_bit_forWalkIn(barber_id);
                            // The barber's id is posted to the payment check under the key
                            // user_id.
                            check_user_Payment(barber_id);
                        }

                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("barber_number", barberNo);

                return params;
            }
        };
        // With zero retries, each request makes exactly one attempt, bounded by
        // Constant.requestTimeInMillis. The backoff multiplier therefore never comes into play.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Volley delivers the listeners on the main thread, so the handlers above may touch views
        // directly.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(postRequest);
    }

    /**
     * Shows a loader until either listener runs. On code 200, any block_user value other than "0"
     * ends the screen through a dialog. On other codes, the barber is checked for a block first.
     * If not blocked, free_user is checked, and any value other than "1" triggers the barber
     * payment check.
     */
    public void check_user_Payment(final String id) {

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.check_user_Payment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        Log.v(TAG, "200");
                        JSONObject obj = jsonObject.getJSONObject("data");
                        JSONObject obj2 = obj.getJSONObject("barber_status");
                        String block = obj2.getString("block_user");

                        // Only the exact string "0" counts as unblocked; "1", an empty string, or
                        // any other text shows the dialog.
                        if (!block.equals("0")) {

                            // Because the dialog cannot be cancelled, pressing OK is the only way
                            // out, and it finishes the host activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage("You have been blocked")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    });


                            AlertDialog alert = builder.create();
                            alert.show();

                        }

                    } else {
                        Log.v(TAG, "100");

                        // The non-200 branch still expects data.barber_status. If it is missing, a
                        // JSONException skips the dialogs, and the loader is already dismissed.
                        JSONObject obj = jsonObject.getJSONObject("data");
                        JSONObject obj2 = obj.getJSONObject("barber_status");
                        String free = obj2.getString("free_user");
                        String block = obj2.getString("block_user");

                        if (!block.equals("0")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage("Your Barber has been blocked")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }
                                    });


                            AlertDialog alert = builder.create();
                            alert.show();

                        } else if (!free.equals("1")) {
                            // Posts the current user's id from appObj, not the id this method
                            // received. Example: block_user "0" with free_user "0" leads here.
                            check_barber_payment(appObj.getUserId());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", id);

                return params;
            }
        };
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(Constant.requestTimeInMillis, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(postRequest);
    }

    /**
     * The outcome depends only on code. 200 does nothing, and every other code shows the
     * non-cancellable dialog that finishes the activity. Malformed JSON is printed and shows
     * nothing.
     */
    public void check_barber_payment(final String id) {

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.check_barber_payment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Payment Barber", "Response is: " + response);

                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        Log.v(TAG, "200");

                    } else {
                        Log.v(TAG, "100");

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("Your Barber has been blocked")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });


                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", id);

                return params;
            }
        };
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(Constant.requestTimeInMillis, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(postRequest);
    }

    /**
     * The drawable must be a BitmapDrawable. Any other drawable type fails the cast, and a null
     * drawable fails on getBitmap. The bitmap is encoded as JPEG at quality 80 out of 100 into
     * memory, and the resulting bytes are returned.
     */
    public static byte[] getFileDataFromDrawable(Context context, Drawable drawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs. Calling setHasOptionsMenu here makes the framework call
        // onPrepareOptionsMenu for this fragment.
        mContext = context;
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Inflates menu_home into the menu on each prepare pass.
        getActivity().getMenuInflater().inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "Menu selected");
        item.getItemId();

        // Handles no item itself, so the result is whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches data.setting_bit into the static settingBitWalk, which the service tile compares
     * with "1". Until this response arrives, the value stays null and clients are routed as if the
     * setting were off.
     */
    private void get_barber_setting_bit_forWalkIn(final String id) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
                // Dismissing the loader first means it closes even if parsing throws below.
                dialog.dismiss();

                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == 200) {

                        JSONObject obj = jsonObject.getJSONObject("data");

                        settingBitWalk = obj.getString("setting_bit");

                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("barber_id", id);

                return params;
            }
        };
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(Constant.requestTimeInMillis, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }

    @Override
    public void onClick(View view) {
        if (view == btnBio) {

            if (appObj.isBarber()) {
                Intent in = new Intent(getActivity(), BioActivity.class);
                in.putExtra("showNext", false);
                startActivity(in);
            } else {
                Log.i(TAG, "client");
                Intent in = new Intent(getActivity(), BioActivity.class);
                in.putExtra("showNext", false);
                startActivity(in);
            }
        } else if (view == btnService) {
            if (appObj.isBarber()) {
                Singleton.getInstance().setUpdateAppt(false);
                // Clears the update-appointment flag so the calendar opens in its normal mode
                // rather than editing a stored appointment.
                Intent in = new Intent(getActivity(), BarbersCalendar.class);
                startActivity(in);
            } else {
                // "1".equals is null-safe, so a missing or late setting falls to the else branch,
                // which calls the host's isSettingBit instead of opening the booking screen. When
                // it matches, three Singleton flags are cleared before AppointmentActivity starts.
                if ("1".equals(settingBitWalk)) {
                    Singleton.getInstance().setBarberToday(false);
                    Singleton.getInstance().setUpdateAppt(false);
                    Singleton.getInstance().setFromClientWalkIn(false);
                    startActivity(new Intent(getActivity(), AppointmentActivity.class));
                } else {
                    ((Testing) getActivity()).isSettingBit();
                }
            }
        } else if (view == loyaltyImage) {
            // Clients and barbers get different loyalty screens.
            if (!appObj.isBarber()) {
                startActivity(new Intent(getActivity(), LoyaltyCodeClient.class));
            } else {
                startActivity(new Intent(getActivity(), LoyaltyCode.class));
            }
        } else if (view == photos) {
            startActivity(new Intent(getActivity(), BioPhotosActivity.class));
        } else if (view == socialImage) {
            startActivity(new Intent(getActivity(), SocialLinkActivity.class));
        } else if (view == share) {
            Log.i(TAG, "Share clicked");
            getActivity().getPackageName();

            // Fixed share text carrying store links for both platforms; nothing in it depends on
            // the user.
            String sendMsg = "I thought you would like to checkout the Fresh Fade Crew App! Check it out for iPhone at https://itunes.apple.com/us/app/APP_NAME/idAPP_ID?mt=8 or for Android at https://play.google.com/store/apps/details?id=APP_PACKAGE";

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, sendMsg);
            sendIntent.setType("text/plain");
            // Sends a plain ACTION_SEND without a chooser, so the system picks or asks for the app
            // that handles the text.
            getActivity().startActivity(sendIntent);
        } else if (view == info) {
            startActivity(new Intent(getActivity(), InfoActivity.class));
        } else if (view == shop) {
            // Opens a fixed web address in whatever app handles ACTION_VIEW for it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/")));
        } else if (view == profilePic) {
            // The popup offers camera and gallery. Camera passes true and gallery false to
            // addImage; any other item returns false so it is not consumed.
            Methods.setPopupMnu(mContext, (ImageView) view, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.camera: {
                            Log.e("abc", "Camera");
                            addImage(true);
                            return true;
                        }
                        case R.id.gallery: {
                            Log.e("abc", "Gallery");
                            addImage(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else if (view == coverBtn) {
            // Clears the bio flag before offering the same camera or gallery menu, whose choice
            // goes to addCoverImage.
            Singleton.getInstance().setBio(false);
            Methods.setPopupMnu(mContext, (ImageView) view, R.menu.menu_image_option, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.camera: {
                            Log.e("abc", "Camera");
                            addCoverImage(true);
                            return true;
                        }
                        case R.id.gallery: {
                            Log.e("abc", "Gallery");
                            addCoverImage(false);
                            return true;
                        }
                    }
                    return false;
                }
            });
        } else if (view == music) {
            if (appObj.isBarber()) {
                // A null soundUrl means getBarberPhoto has not answered yet, and "no" means the
                // barber has no link. In both cases a barber is sent to MusicActivity to add one.
                // Otherwise the SoundCloud sets page under that name opens.
                if (soundUrl != null && !soundUrl.equals("no")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/" + soundUrl + "/sets")));
                } else {
                    startActivity(new Intent(getActivity(), MusicActivity.class));
                }
            } else {
                // Clients cannot add a link, so without one they only get a toast.
                if (soundUrl != null && !soundUrl.equals("no")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://soundcloud.com/" + soundUrl + "/sets")));
                } else {
                    Methods.showToast(mContext, "Barber hasn't added url");
                }
            }
        }
    }

    // open the image picker to select or capture a profile photo
    public void addImage(boolean isCamera) {
        // The camera flag chooses capture or gallery, and multiple false asks for a single image.
        // The picked bitmap comes back through Constant.selectedBitmap, and the request code
        // routes the result.
        Intent intent = new Intent(mContext, ImageSelectAndCaptureActivity.class);
        intent.putExtra("camera", isCamera);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, PICK_IMAGE_CODE);
    }

    /**
     * Same picker as addImage, but the request code 13 makes onActivityResult treat the result as
     * the cover image.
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
        // Cancelled or failed picks are ignored, so the views keep their previous images.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PICK_IMAGE_CODE) {

                // The picked bitmap arrives through the static Constant.selectedBitmap rather than
                // the result Intent. It must be set on the view first, because the upload reads
                // the view's drawable back when building its body.
                bigProfilePic.setImageBitmap(Constant.selectedBitmap);

                Log.i(TAG, "image: " + Constant.selectedBitmap);
                Log.d(TAG, "calling profile");
                if (appObj.isBarber()) {
                    // For a barber, the profile picture is uploaded through
                    // update_barber_cover_image, which sends it as the bio_image part.
                    update_barber_cover_image(appObj.getUserId());
                } else {
                    update_client_profile_image(appObj.getUserId());
                }

            } else if (requestCode == PICK_COVER_IMAGE_CODE) {
                Log.i(TAG, "cover image");
                // Shown before uploading for the same reason as above: the background upload
                // encodes imgCover's current drawable.
                imgCover.setImageBitmap(Constant.selectedBitmap);
                if (appObj.isBarber()) {
                    Log.i(TAG, "adding background");
                    update_barber_background_image(appObj.getUserId());
                } else {
                    update_client_background_image(appObj.getUserId());
                }
            }
        }
    }

    /**
     * Loads the cover from the image base URL plus data.barber_background_image into imgCover. No
     * retry policy is set here, so Volley's default policy applies instead of the zero-retry one
     * used elsewhere.
     */
    private void get_barber_background_image(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_background_image(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "get Barber background: " + WebServices.get_barber_background_image());

                try {
                    Methods.Logs("get: "+response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject obj = jsonObject.getJSONObject("data");

                        String profileURL = WebServices.getImageBaseUrl() + obj.getString("barber_background_image");

                        // Requires mContext to be an Activity for the image loader.
                        Methods.loadImage((Activity) mContext, profileURL, imgCover);

                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success and after a parse failure alike, so the loader always
                    // closes. Any transaction left open on mRealm is also committed here.
                    dialog.dismiss();
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("barber_id", barber_id);

                return params;
            }
        };
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }

    /**
     * Loads the profile picture from Cover_Image.cover_image into bigProfilePic, then reads
     * sound_link into soundUrl whatever the code was. If sound_link is absent, the JSONException
     * skips the sound parsing but the finally block still closes the loader.
     */
    private void getBarberPhoto(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        final StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_cover_image(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG, "get Barber Photo: " + WebServices.get_barber_cover_image());
                        try {
                            Methods.Logs("det: "+response);
                            JSONObject jsonObject = new JSONObject(response);
                            Methods.Logs(response);
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                JSONObject obj = jsonObject.getJSONObject("Cover_Image");

                                String imageUrl = obj.getString("cover_image");
                                Log.i(TAG, "image url: " + WebServices.getImageBaseUrl() + imageUrl);

                                Methods.loadImage((Activity) mContext, WebServices.getImageBaseUrl() + imageUrl, bigProfilePic);

                            } else {
                                Log.i(TAG, jsonObject.getString("msg"));
                            }

                            JSONArray jsonArray = jsonObject.getJSONArray("sound_link");

                            // JSONArray.isNull is true for an out-of-range index, so both an empty
                            // array and a leading null set soundUrl to "no".
                            if(jsonArray.isNull(0)){
                                soundUrl = "no";
                            }

                            // The last non-null entry wins. For example,
                            // [{"soundcloud_link":"abc"},{"soundcloud_link":""}] gives "abc" and
                            // then "no", so soundUrl ends as "no".
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (jsonArray.isNull(i)) continue;
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                if (!(object.getString("soundcloud_link").isEmpty())) {
                                    soundUrl = object.getString("soundcloud_link");
                                }else{
                                    soundUrl = "no";
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                            if (mRealm.isInTransaction())
                                mRealm.commitTransaction();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(getActivity(), error);
                        dialog.dismiss();
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                return params;
            }

        };
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }

    /**
     * Posts barber_id plus one JPEG part, bio_image named file_profile.jpg, taken from
     * bigProfilePic. The response is only logged, so the view keeps the new picture even if the
     * server rejects it.
     */
    private void update_barber_cover_image(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                WebServices.update_barber_cover_image(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.dismiss();
                        Log.i(TAG, "Profile url: " + WebServices.update_barber_cover_image());
                        Log.i(TAG, "barber id: " + barber_id);
                        try {
                            Log.e(TAG, "GOT: " + new String(response.data));
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                Log.i(TAG, "msg: " + jsonObject.getString("msg"));
                            } else {
                                Log.i(TAG, "update cover: " + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(getActivity(), error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("barber_id", barber_id);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> map = new HashMap<>();
                // getByteData is called when Volley builds the body, so the bytes reflect
                // bigProfilePic at that moment rather than when the request was created.
                map.put("bio_image", new DataPart("file_profile.jpg", getFileDataFromDrawable(getContext(), bigProfilePic.getDrawable()), "image/jpeg"));
                return map;
            }
        };

        // One attempt only; a timed-out upload goes to the error listener, which reports it and
        // closes the loader.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Same flow as the profile upload, but the part is background_image and it is encoded from
     * imgCover's drawable.
     */
    private void update_barber_background_image(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                WebServices.update_barber_background_image(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.dismiss();
                        Log.i(TAG, "back url: " + WebServices.update_barber_background_image());
                        Log.i(TAG, "barber id: " + barber_id);
                        try {
                            Log.e(TAG, "GOT: " + new String(response.data));
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                Log.i(TAG, "msg: " + jsonObject.getString("msg"));
                            } else {
                                Log.i(TAG, "update cover: " + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(getActivity(), error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("barber_id", barber_id);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> map = new HashMap<>();
                map.put("background_image", new DataPart("file_profile.jpg", getFileDataFromDrawable(getContext(), imgCover.getDrawable()), "image/jpeg"));
                return map;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Posts client_id and, only when Constant.selectedBitmap is non-null, a bio_image part named
     * file_avatar.jpg taken from bigProfilePic. With no bitmap, only the id is sent.
     */
    private void update_client_profile_image(final String client_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();
        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                WebServices.update_client_profile_image(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.dismiss();

                        try {
                            Log.e(TAG, "GOT: " + new String(response.data));
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                Log.i(TAG, "msg: " + jsonObject.getString("msg"));
                            } else {
                                Log.i(TAG, "update client profile: " + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(getActivity(), error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("client_id", client_id);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> map = new HashMap<>();
                // This checks the static bitmap but encodes the view's drawable, which
                // onActivityResult set from that same bitmap.
                if (Constant.selectedBitmap != null) {
                    map.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(getContext(), bigProfilePic.getDrawable()), "image/jpeg"));
                }
                return map;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Mirrors the client profile upload against the client background endpoint. The part is also
     * named bio_image, but its bytes come from imgCover.
     */
    private void update_client_background_image(final String client_id) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();
        Log.e(TAG, "call: " + WebServices.getCallForUpdateBio());

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                WebServices.update_client_background_image(),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        dialog.dismiss();

                        try {
                            Log.e(TAG, "GOT: " + new String(response.data));
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                Log.i(TAG, "msg: " + jsonObject.getString("msg"));
                            } else {
                                Log.i(TAG, "update client background: " + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Methods.APIError(getActivity(), error);
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("client_id", client_id);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> map = new HashMap<>();
                // With a null selectedBitmap, the request carries only client_id and no image.
                if (Constant.selectedBitmap != null) {
                    map.put("bio_image", new DataPart("file_avatar.jpg", getFileDataFromDrawable(getContext(), imgCover.getDrawable()), "image/jpeg"));
                }
                return map;
            }
        };

        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Posts user_id without a loader. Only code 200 with data.client_block exactly "1" raises the
     * alert; any other value, non-200 codes and bad JSON are just logged.
     */
    public void checkUserBlockStatus(final String id) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.check_client_block(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.v(TAG, "url: http://api.example/services/get_barber_profile_by_number");
                Log.v(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        JSONObject obj = jsonObject.getJSONObject("data");
                        String client_block = obj.getString("client_block");
                        if (client_block.equals("1")) {
                            blockUserAlert();
                        }

                        Log.wtf("checkUserBlockStatus", "" + response);

                    } else {
                        Log.i(TAG, jsonObject.getString("msg"));
                        Log.wtf("checkUserBlockStatus", "Else " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                Log.wtf("checkUserBlockStatus", "Error " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", id);
                Log.wtf("checkUserBlockStatus", "params ");
                return params;
            }
        };
        postRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(Constant.requestTimeInMillis, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must choose. Yes opens
     * the dialer with the fixed support number. Cancel hands control to the host's disableView.
     */
    public void blockUserAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Your account is deactivated. Do you want to call 555 010 0199");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        call_action("555 010 0199");
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                        ((Testing) mContext).disableView();
                    }
                });
        builder.create().show();
    }

    public void call_action(String number) {
        // ACTION_DIAL only pre-fills the dialer and leaves placing the call to the user, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
}
