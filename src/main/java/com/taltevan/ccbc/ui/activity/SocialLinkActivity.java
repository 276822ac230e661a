/*
 * Shows a user's Facebook, Twitter and Instagram links and, for barbers, lets them edit and save
 * them. On create the three fields are filled from the shared Constant.appObj, then a Volley POST
 * fetches the server's links and writes them into both appObj and the fields. The update flag, set
 * once any link is known, decides whether saving posts to the add endpoint or the update endpoint.
 * Tapping a label lets a barber edit that field, while other users get the link opened in an
 * external app and never see the save button. Each write to appObj runs inside a Realm transaction
 * that is committed in a finally block.
 */
package com.taltevan.ccbc.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Registered as the click listener for six views; onClick tells them apart by comparing the
 * clicked view's reference to each field.
 */
public class SocialLinkActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout backSocial;
    private LinearLayout rootView;
    private TextView tvFbLink;
    private TextView tvTwitterLink;
    private TextView tvInstaLink;
    private EditText editFbLink;
    private EditText editTwitterLink;
    private EditText editInstaLink;
    private TextView btnSaveLinks;

    private String TAG = SocialLinkActivity.class.getSimpleName();
    /**
     * The activity itself, kept for passing as a Context to the Methods helpers and to the
     * singletons.
     */
    private SocialLinkActivity mContext;
    /**
     * Used only to bracket the setter calls on Constant.appObj in begin and commit calls.
     */
    private Realm mRealm;
    /**
     * Selects updateSocialMediaLinks over addSocialMediaLinks on save. It is set to true once any
     * field holds text after loading, or after a successful add, and nothing resets it to false.
     */
    private boolean update = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes through onBackPressed, which finishes the activity, but the
        // call still falls through to super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_link);
        mContext = SocialLinkActivity.this;
        // Obtained before any request is sent, because every network callback below uses it.
        mRealm = RealmSingleton.getRealM(mContext);

        backSocial = findViewById(R.id.backSocial);
        rootView = findViewById(R.id.rootView);
        tvFbLink = findViewById(R.id.tvFbLink);
        tvTwitterLink = findViewById(R.id.tvTwitterLink);
        tvInstaLink = findViewById(R.id.tvInstaLink);
        editFbLink = findViewById(R.id.editFbLink);
        editTwitterLink = findViewById(R.id.editTwitterLink);
        editInstaLink = findViewById(R.id.editInstaLink);
        // The cached values are shown at once, so the fields are not blank while the fetch below
        // is in flight; its response overwrites them.
        editFbLink.setText(Constant.appObj.getLinkfacebook());
        editTwitterLink.setText(Constant.appObj.getLinkTwitter());
        editInstaLink.setText(Constant.appObj.getLinkInstagram());
        btnSaveLinks = findViewById(R.id.btnSaveLinks);

        backSocial.setOnClickListener(this);
        btnSaveLinks.setOnClickListener(this);
        tvFbLink.setOnClickListener(this);
        tvTwitterLink.setOnClickListener(this);
        tvInstaLink.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // The request is asynchronous, so the check just below sees only the cached values, and
        // the response handler repeats it with the server's values.
        getSocialMediaLinks(Constant.appObj.getUserId());

        // For example, if only a Twitter link is cached, the condition holds, update becomes true,
        // and a later save uses the update endpoint.
        if (editFbLink.getText().length() > 0 || editTwitterLink.getText().length() > 0 ||
                editInstaLink.getText().length() > 0)
            update = true;

        // Without this button non-barbers cannot save; their label taps open links instead.
        if (!Constant.appObj.isBarber())
            btnSaveLinks.setVisibility(View.GONE);
    }

    /**
     * Posts user_id to the all-links endpoint and keeps a progress dialog up until either the
     * response or the error listener dismisses it.
     */
    private void getSocialMediaLinks(final String userId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.get_all_social_links(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("abc", "social: " + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a body code of 200 changes anything; other codes leave the
                            // fields as they are, though the finally block still dismisses the
                            // dialog.
                            if (jsonObject.getInt("code") == 200) {
                                // If the "Profile" array is missing or empty, getJSONArray or
                                // getJSONObject(0) throws after this point, and the finally block
                                // still commits the open transaction.
                                mRealm.beginTransaction();

                                JSONArray jsonArray = jsonObject.getJSONArray("Profile");
                                // Only the first profile entry is read.
                                JSONObject obj = jsonArray.getJSONObject(0);

                                Log.e("abc", "social: " + obj);

                                // optString returns an empty string for a missing key, so a link
                                // absent from the response clears both the cached value and its
                                // field.
                                Constant.appObj.setLinkfacebook(obj.optString("facebook_link"));
                                Constant.appObj.setLinkTwitter(obj.optString("twitter_link"));
                                Constant.appObj.setLinkInstagram(obj.optString("instagram_link"));

                                editFbLink.setText(Constant.appObj.getLinkfacebook());
                                editTwitterLink.setText(Constant.appObj.getLinkTwitter());
                                editInstaLink.setText(Constant.appObj.getLinkInstagram());

                                // Same test as in onCreate, now applied to the server values. It
                                // can only turn update on, never off.
                                if (editFbLink.getText().length() > 0 || editTwitterLink.getText().length() > 0 ||
                                        editInstaLink.getText().length() > 0)
                                    update = true;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                            // A transaction exists only when the code was 200, so the commit is
                            // guarded.
                            if (mRealm.isInTransaction())
                                mRealm.commitTransaction();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Network failures and timeouts are passed to Methods.APIError; no fields
                        // change.
                        Methods.APIError(mContext, error);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };
        // Timeout is Constant.requestTimeInMillis with zero retries, so a request that times out
        // is not resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // All labels are reshown first, so a label hidden for editing reappears on any later
        // click. When a barber taps that same label again, it is hidden again just below.
        tvFbLink.setVisibility(View.VISIBLE);
        tvTwitterLink.setVisibility(View.VISIBLE);
        tvInstaLink.setVisibility(View.VISIBLE);

        // For a barber, tapping a label swaps it for its edit field: the label is hidden, the
        // field takes focus and the keyboard opens.
        if (v == tvFbLink) {
            if (Constant.appObj.isBarber()) {
                tvFbLink.setVisibility(View.GONE);
                editFbLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editFbLink);
            } else {
                // For other users, the field text is handed to ACTION_VIEW as a URI, so whatever
                // app handles it opens the link. A link no app opens, such as one without a
                // scheme, is reported instead.
                if (editFbLink.getText().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(editFbLink.getText().toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Methods.showToast(mContext, "Invalid Url");
                    }
                } else
                    Toast.makeText(this, "No Links Added!", Toast.LENGTH_LONG).show();

            }
        } else if (v == tvTwitterLink) {
            if (Constant.appObj.isBarber()) {
                tvTwitterLink.setVisibility(View.GONE);
                editTwitterLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editTwitterLink);
            } else {
                // Same open-or-report flow as the Facebook branch, using the Twitter field.
                if (editTwitterLink.getText().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(editTwitterLink.getText().toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Methods.showToast(mContext, "Invalid Url");
                    }
                } else
                    Toast.makeText(this, "No Links Added!", Toast.LENGTH_LONG).show();
            }
        } else if (v == tvInstaLink) {
            if (Constant.appObj.isBarber()) {
                tvInstaLink.setVisibility(View.GONE);
                editInstaLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editInstaLink);
            } else {
                // Same flow again, for the Instagram field.
                if (editInstaLink.getText().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(editInstaLink.getText().toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Methods.showToast(mContext, "Invalid Url");
                    }
                } else
                    Toast.makeText(this, "No Links Added!", Toast.LENGTH_LONG).show();
            }
        } else if (v == btnSaveLinks) {
            // The save runs only when validate passes and Methods.isConnectTointernet reports a
            // connection; otherwise no request is sent from here.
            if (validate()) {
                if (Methods.isConnectTointernet(mContext)) {
                    if (update)
                        updateSocialMediaLinks(Constant.appObj.getUserId());
                    else
                        addSocialMediaLinks(Constant.appObj.getUserId());
                }
            }
        } else if (v == rootView) {
            // A tap on the background hides the keyboard, and the lines at the top of onClick have
            // already restored every label.
            Methods.hideSoftKeyboard(mContext, rootView);
        } else if (v == backSocial) {
            // The back layout closes the screen directly, without going through onBackPressed.
            finish();
        }
    }

    /**
     * First-time save. It posts user_id plus each non-empty link to the add endpoint using a
     * separate AsyncHttpClient with a 20000 ms (20 second) timeout.
     */
    private void addSocialMediaLinks(String userId) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        // Empty fields are left out of the request entirely, not sent as empty strings.
        if (!Methods.isEmpty(editInstaLink))
            params.put("instagram_link", editInstaLink.getText().toString());
        if (!Methods.isEmpty(editTwitterLink))
            params.put("twitter_link", editTwitterLink.getText().toString());
        if (!Methods.isEmpty(editFbLink))
            params.put("facebook_link", editFbLink.getText().toString());

        client.post(WebServices.getCallForSocialMediaLink(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // new String(byte[]) decodes with the platform's default charset.
                    String response = new String(responseBody);
                    Log.e("abc", "GOT IT " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is decided by the code in the JSON body, not by the HTTP status. The
                    // server's msg is shown in both branches.
                    if (jsonObject.getInt("code") == 200) {
                        Methods.showToast(mContext, jsonObject.getString("msg"));

                        mRealm.beginTransaction();

                        // appObj receives the full text of every field, including empty ones; for
                        // example, an empty Facebook field stores "".
                        Constant.appObj.setLinkfacebook(editFbLink.getText().toString());
                        Constant.appObj.setLinkTwitter(editTwitterLink.getText().toString());
                        Constant.appObj.setLinkInstagram(editInstaLink.getText().toString());
                        // After a successful add, any further save on this screen goes to the
                        // update endpoint.
                        update = true;

                    } else {
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                    loader.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // The loader is dismissed before the HTTP status code is shown through the
                // Methods.showToast overload.
                loader.dismiss();
                Methods.showToast(mContext, statusCode);
            }
        });
    }

    /**
     * Same request and handling as addSocialMediaLinks except for the endpoint, and it leaves the
     * update flag as it is.
     */
    private void updateSocialMediaLinks(String userId) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        // A field the user has cleared is omitted from the request rather than sent empty, even
        // though appObj later stores it as empty on success.
        if (!Methods.isEmpty(editInstaLink))
            params.put("instagram_link", editInstaLink.getText().toString());
        if (!Methods.isEmpty(editTwitterLink))
            params.put("twitter_link", editTwitterLink.getText().toString());
        if (!Methods.isEmpty(editFbLink))
            params.put("facebook_link", editFbLink.getText().toString());

        client.post(WebServices.getCallForUpdateSocialMediaLink(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    Log.e("abc", "GOT IT " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        Methods.showToast(mContext, jsonObject.getString("msg"));

                        // The transaction opens only on code 200 and is committed in finally, so a
                        // JSONException thrown by getString("msg") does not leave it open.
                        mRealm.beginTransaction();

                        Constant.appObj.setLinkfacebook(editFbLink.getText().toString());
                        Constant.appObj.setLinkTwitter(editTwitterLink.getText().toString());
                        Constant.appObj.setLinkInstagram(editInstaLink.getText().toString());

                    } else {
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                    loader.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                loader.dismiss();
                Methods.showToast(mContext, statusCode);
            }
        });
    }

    /**
     * Rejects the input when all three fields are empty. Otherwise it checks the filled fields in
     * order (Facebook, Twitter, Instagram) and reports only the first one flagged by
     * Methods.isUrlNotValid.
     */
    private boolean validate() {
        if (Methods.isEmpty(editFbLink) && Methods.isEmpty(editTwitterLink) &&
                Methods.isEmpty(editInstaLink)) {
            Methods.showToast(mContext, "Please provide any social link");
            return false;
        } else if (!Methods.isEmpty(editFbLink) && Methods.isUrlNotValid(editFbLink)) {
            Methods.showToast(mContext, "Invalid facebook link");
            return false;
        } else if (!Methods.isEmpty(editTwitterLink) && Methods.isUrlNotValid(editTwitterLink)) {
            Methods.showToast(mContext, "Invalid twitter link");
            return false;
        } else if (!Methods.isEmpty(editInstaLink) && Methods.isUrlNotValid(editInstaLink)) {
            Methods.showToast(mContext, "Invalid instagram link");
            return false;
        }
        // Reached when at least one field has text and no filled field is flagged by
        // isUrlNotValid.
        return true;
    }


    @Override
    public void onBackPressed() {
        // Calls finish without calling super. The toolbar home item also ends up here.
        finish();
    }
}
