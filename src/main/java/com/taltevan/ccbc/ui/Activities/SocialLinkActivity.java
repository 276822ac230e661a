/*
 * Screen for showing and editing one barber's Facebook, Twitter and Instagram links. onCreate
 * fills the three fields from the cached values in Constant.appObj, then reloads them from the
 * server: a barber fetches by their own user id, while any other user first resolves the barber
 * number to an id through getProviderDetails. Server values are written back to Constant.appObj
 * inside a Realm transaction and shown in the fields. A barber's save passes validate, then posts
 * to the add or update endpoint depending on the shared update flag. Other users tap a label to
 * open the stored link in a browser.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class SocialLinkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same object as this; kept so the anonymous response handlers can pass the activity as a
     * Context.
     */
    private SocialLinkActivity mContext;
    private TextView tvFbLink;
    private TextView tvInstaLink;
    private TextView btnSaveLinks;
    LinearLayout backSocial;
    private TextView tvTwitterLink;
    private LinearLayout rootView;
    private EditText editFbLink;
    private EditText editInstaLink;
    private EditText editTwitterLink;
    private Realm mRealm;
    private String TAG = SocialLinkActivity.class.getSimpleName();
    /**
     * Picks the endpoint on save: false posts to the add service, true to the update service. It
     * turns true once any link is known, from the cache in onCreate, from a fetch, or after a
     * successful add.
     */
    private boolean update = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's home arrow goes through onBackPressed, which only finishes, so super
            // is also called and its result returned.
            case android.R.id.home:
                onBackPressed();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_link);
        mContext = SocialLinkActivity.this;
        mRealm = RealmSingleton.getRealM(mContext);
        backSocial = findViewById(R.id.backSocial);
        rootView = findViewById(R.id.rootView);
        tvFbLink = findViewById(R.id.tvFbLink);
        tvTwitterLink = findViewById(R.id.tvTwitterLink);
        tvInstaLink = findViewById(R.id.tvInstaLink);
        editFbLink = findViewById(R.id.editFbLink);
        editTwitterLink = findViewById(R.id.editTwitterLink);
        editInstaLink = findViewById(R.id.editInstaLink);
        // The cached links are shown at once so the screen is not empty while the fetch below is
        // in flight; the fetch may later overwrite them.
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

        // If any cached link is non-empty, saving must update rather than add. For example, with
        // only the Instagram field filled, the length check passes and update becomes true.
        if (editFbLink.getText().length() > 0 || editTwitterLink.getText().length() > 0 || editInstaLink.getText().length() > 0) {
            update = true;
        }

        // Only a barber can save, so the button is removed for other users, who see the links of
        // the barber whose number is stored in Constant.appObj.
        if (!Constant.appObj.isBarber()) {
            btnSaveLinks.setVisibility(View.GONE);
            getProviderDetails(Constant.appObj.getBarberNumber());
        } else {
            getSocialMediaLinks(Constant.appObj.getUserId());
        }
    }


    // look up the barber's id by barber number, then load that barber's links
    public void getProviderDetails(final String barberNo) {
        // The response is expected to hold a Profile array. Each entry's id is passed to
        // getSocialMediaLinks, so an array of two entries starts two fetches, each with its own
        // loader. Whichever reply arrives last decides what the fields show.
        StringRequest mstringRequest = new StringRequest(Request.Method.POST, WebServices.GET_PROVIDER_DETAILS
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, "url: " + WebServices.GET_PROVIDER_DETAILS);
                Log.v(TAG, response);
                try {
                    JSONObject mainObj = new JSONObject(response);
                    int code = mainObj.getInt("code");
                    // Any code other than 200 only logs msg. If msg is absent, getString throws
                    // and the catch below handles it.
                    if (code == 200) {
                        JSONArray mainArr = mainObj.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(mainArr));
                        for (int i = 0; i < mainArr.length(); i++) {
                            JSONObject obj = (JSONObject) mainArr.get(i);
                            String barberId = obj.getString("id");
                            getSocialMediaLinks(barberId);
                        }
                    } else {
                        Log.i(TAG, mainObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(SocialLinkActivity.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNo);
                return params;
            }
        };
        // Zero retries and a backoff multiplier of 1, so a single timeout of
        // Constant.requestTimeInMillis sends the request straight to the error listener.
        mstringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, 1f));
        VolleySingleton.getInstance(SocialLinkActivity.this).addToRequestQueue(mstringRequest);
    }




    /**
     * Shows a loader, posts user_id, and on code 200 copies the first Profile entry's three links
     * into Constant.appObj and the edit fields. The loader is dismissed on success, on parse
     * failure and on network error.
     */
    private void getSocialMediaLinks(final String userId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest mstringRequest = new StringRequest(Request.Method.POST, WebServices.get_all_social_links()
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("abc", "social: " + response);

                    JSONObject mainObj = new JSONObject(response);
                    int code = mainObj.getInt("code");
                    if (code == 200) {
                        // The transaction is opened before any parsing, so the finally block must
                        // commit it even when the array is missing or empty. For example, an empty
                        // Profile array makes getJSONObject(0) throw, and the catch then the
                        // finally still run.
                        mRealm.beginTransaction();
                        JSONArray mainArr = mainObj.getJSONArray("Profile");
                        JSONObject obj = mainArr.getJSONObject(0);

                        Log.e("abc", "social: " + obj);

                        // On Android, a JSON null read through optString comes back as the text
                        // "null", so it is stored as an empty string instead. A missing key also
                        // gives an empty string.
                        String fb = obj.optString("facebook_link");
                        if (fb.equals("null")) {
                            Constant.appObj.setLinkfacebook("");
                        } else {
                            Constant.appObj.setLinkfacebook(obj.optString("facebook_link"));
                        }


                        String twitter = obj.optString("twitter_link");
                        if (twitter.equals("null")) {
                            Constant.appObj.setLinkTwitter("");
                        } else {
                            Constant.appObj.setLinkTwitter(obj.optString("twitter_link"));
                        }


                        String insta = obj.optString("instagram_link");
                        if (insta.equals("null")) {
                            Constant.appObj.setLinkInstagram("");
                        } else {
                            Constant.appObj.setLinkInstagram(obj.optString("instagram_link"));
                        }

                        editFbLink.setText(Constant.appObj.getLinkfacebook());
                        editTwitterLink.setText(Constant.appObj.getLinkTwitter());
                        editInstaLink.setText(Constant.appObj.getLinkInstagram());

                        // Once any link exists the next save must be an update. For a barber the
                        // three labels are also hidden, so the editable fields are what they see.
                        if (editFbLink.getText().length() > 0 || editTwitterLink.getText().length() > 0 || editInstaLink.getText().length() > 0) {
                            update = true;
                            if (Constant.appObj.isBarber()) {
                                tvFbLink.setVisibility(View.GONE);
                                tvTwitterLink.setVisibility(View.GONE);
                                tvInstaLink.setVisibility(View.GONE);
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                    // Committing only when a transaction is open avoids an error if the code is
                    // not 200, in which case no transaction was begun.
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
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
        // Same single-attempt retry policy as the provider lookup.
        mstringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, 1f));
        VolleySingleton.getInstance(mContext).addToRequestQueue(mstringRequest);
    }

    @Override
    public void onClick(View v) {
        // Every click first restores all three labels, so tapping anywhere, including the root
        // view, undoes a label hidden by an earlier tap.
        tvFbLink.setVisibility(View.VISIBLE);
        tvTwitterLink.setVisibility(View.VISIBLE);
        tvInstaLink.setVisibility(View.VISIBLE);

        // A barber tap hides the label, focuses the matching field and opens the keyboard for
        // editing. Any other user's tap opens the stored link.
        if (v == tvFbLink) {
            if (Constant.appObj.isBarber()) {
                tvFbLink.setVisibility(View.GONE);
                editFbLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editFbLink);
            } else {
                if (editFbLink.getText().length() > 0) {
                    if (Patterns.WEB_URL.matcher(editFbLink.getText().toString()).matches()) {
                        Intent intent;
                        if (editFbLink.getText().toString().matches("(?i)https?://.*")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(editFbLink.getText().toString()));
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + editFbLink.getText().toString()));
                        }
                        startActivity(intent);
                    } else {
                        Methods.showToast(SocialLinkActivity.this, "Invalid Url");
                    }
                } else {
                    Toast.makeText(SocialLinkActivity.this, "No Links Added!", Toast.LENGTH_LONG).show();
                }

            }
        } else if (v == tvTwitterLink) {
            if (Constant.appObj.isBarber()) {
                tvTwitterLink.setVisibility(View.GONE);
                editTwitterLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editTwitterLink);
            } else {
                if (editTwitterLink.getText().length() > 0) {
                    if (Patterns.WEB_URL.matcher(editTwitterLink.getText().toString()).matches()) {
                        Intent intent;
                        if (editTwitterLink.getText().toString().matches("(?i)https?://.*")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(editTwitterLink.getText().toString()));
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + editTwitterLink.getText().toString()));
                        }
                        startActivity(intent);

                    } else {
                        Methods.showToast(SocialLinkActivity.this, "Invalid Url");

                    }
                } else {
                    Toast.makeText(SocialLinkActivity.this, "No Links Added!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == tvInstaLink) {
            if (Constant.appObj.isBarber()) {
                tvInstaLink.setVisibility(View.GONE);
                editInstaLink.requestFocus();
                Methods.showSoftKeyboard(mContext, editInstaLink);

            } else {
                if (editInstaLink.getText().length() > 0) {
                    if (Patterns.WEB_URL.matcher(editInstaLink.getText().toString()).matches()) {
                        Intent intent;
                        if (editInstaLink.getText().toString().matches("(?i)https?://.*")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(editInstaLink.getText().toString()));
                        } else {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + editInstaLink.getText().toString()));
                        }
                        startActivity(intent);
                    } else {
                        Methods.showToast(SocialLinkActivity.this, "Invalid Url");

                    }
                } else {
                    Toast.makeText(SocialLinkActivity.this, "No Links Added!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (v == btnSaveLinks) {
            // Nothing is sent unless validate passes and a connection is present. validate shows
            // its own toast when it fails.
            if (validate() && Methods.isConnectTointernet(mContext)) {
                if (update) {
                    updateSocialMediaLinks(Constant.appObj.getUserId());
                } else {
                    Log.i(TAG, "add social called");
                    addSocialMediaLinks(Constant.appObj.getUserId());
                }
            }
        } else if (v == rootView) {
            // Tapping empty space closes the keyboard; the label reset above also runs first.
            Methods.hideSoftKeyboard(mContext, rootView);
        } else if (v == backSocial) {
            finish();
        }


    }

    public Boolean validateUrl(EditText editText) {
        Pattern p = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher m = p.matcher(editText.getText().toString());
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only non-empty fields are sent, and user_id is always included. The call is asynchronous
     * with a 20000 ms timeout, and the loader stays up until either callback runs.
     */
    private void addSocialMediaLinks(String userId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        AsyncHttpClient mclient = new AsyncHttpClient();
        mclient.setTimeout(20000);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        if (!Methods.isEmpty(editInstaLink)) {
            params.put("instagram_link", editInstaLink.getText().toString());
        }
        if (!Methods.isEmpty(editTwitterLink)) {
            params.put("twitter_link", editTwitterLink.getText().toString());
        }

        if (!Methods.isEmpty(editFbLink)) {
            params.put("facebook_link", editFbLink.getText().toString());
        }

        mclient.post(WebServices.getCallForSocialMediaLink(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    // The body is decoded with the platform's default charset before parsing.
                    String response = new String(responseBody);
                    Log.e("abc", "GOT IT " + response);
                    JSONObject mainObj = new JSONObject(response);
                    int code = mainObj.getInt("code");
                    if (code == 200) {
                        Methods.showToast(mContext, "Social Links are added successfully");
                        // Constant.appObj is set from the field text, empty fields included,
                        // inside a Realm transaction that the finally block commits.
                        mRealm.beginTransaction();
                        Constant.appObj.setLinkfacebook(editFbLink.getText().toString());
                        Constant.appObj.setLinkTwitter(editTwitterLink.getText().toString());
                        Constant.appObj.setLinkInstagram(editInstaLink.getText().toString());
                        // After a successful add the record exists on the server, so later saves
                        // from this screen go to the update endpoint.
                        update = true;
                    } else
                        Methods.showToast(mContext, "Social Links not added!");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // The failure toast is given the HTTP status code rather than a message.
                Methods.showToast(mContext, statusCode);
            }
        });
    }


    /**
     * Mirrors addSocialMediaLinks, sending the same parameters to the update endpoint. It leaves
     * the update flag unchanged, since it is already true.
     */
    private void updateSocialMediaLinks(String userId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        AsyncHttpClient mclient = new AsyncHttpClient();
        mclient.setTimeout(20000);

        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        if (!Methods.isEmpty(editInstaLink)) {
            params.put("instagram_link", editInstaLink.getText().toString());
        }
        if (!Methods.isEmpty(editTwitterLink)) {
            params.put("twitter_link", editTwitterLink.getText().toString());
        }

        if (!Methods.isEmpty(editFbLink)) {
            params.put("facebook_link", editFbLink.getText().toString());
        }

        mclient.post(WebServices.getCallForUpdateSocialMediaLink(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String response = new String(responseBody);
                    Log.e("abc", "GOT IT " + response);
                    JSONObject mainObj = new JSONObject(response);
                    int code = mainObj.getInt("code");
                    if (code == 200) {
                        Methods.showToast(mContext, "Social Links updated successfully!");
                        // As in the add path, the setters run inside a transaction that is
                        // committed in finally. A non-200 code writes nothing.
                        mRealm.beginTransaction();
                        Constant.appObj.setLinkfacebook(editFbLink.getText().toString());
                        Constant.appObj.setLinkTwitter(editTwitterLink.getText().toString());
                        Constant.appObj.setLinkInstagram(editInstaLink.getText().toString());
                    } else
                        Methods.showToast(mContext, "Social Links not updated!");
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                Methods.showToast(mContext, statusCode);
            }
        });
    }


    /**
     * Passes when at least one field is filled and every filled field matches validateUrl. When all
     * three are empty the user gets a toast. When two or three are filled, the final else checks
     * each filled one.
     */
    private boolean validate() {
        // When all three fields are empty the toast fires here and nothing is checked further.
        if (Methods.isEmpty(editFbLink) && Methods.isEmpty(editTwitterLink) && Methods.isEmpty(editInstaLink)) {
            Methods.showToast(mContext, "Please provide any social link");
            return false;
        } else if (!Methods.isEmpty(editFbLink) && Methods.isEmpty(editTwitterLink) && Methods.isEmpty(editInstaLink)) {
            // With exactly one field filled, only that field is checked. Each check shows its own
            // toast on failure.
            if(check_validate_fb()){
                return  true;
            }else {
                return  false;
            }
        } else if (Methods.isEmpty(editFbLink) && Methods.isEmpty(editTwitterLink) && !Methods.isEmpty(editInstaLink)) {
             if(check_validate_IN()){
                 return true;
             }else {
                 return false;
             }
        }else if (Methods.isEmpty(editFbLink) && Methods.isEmpty(editInstaLink) && !Methods.isEmpty(editTwitterLink)) {
            if(check_validate_TW()){
                return true;
            }else {
                return false;
            }
        }   else {
            // Short-circuit order is Facebook, then Twitter, then Instagram. Checking stops at the
            // first invalid filled field, so only one error toast appears even if several links
            // are bad.
            return (Methods.isEmpty(editFbLink) || check_validate_fb()) && (Methods.isEmpty(editTwitterLink) || check_validate_TW())
                    && (Methods.isEmpty(editInstaLink) || check_validate_IN());
        }
    }


    /**
     * Wraps validateUrl for the Facebook field and shows a field-specific toast on failure.
     */
    public boolean  check_validate_fb(){
        if(validateUrl(editFbLink)){
            return true;
        }else {
            Methods.showToast(mContext, "Invalid facebook link");
            return false;
        }
    }

    /**
     * Wraps validateUrl for the Twitter field and shows a field-specific toast on failure.
     */
    public  boolean  check_validate_TW(){
        if(validateUrl(editTwitterLink)) {
            return true;
        } else {
            Methods.showToast(mContext, "Invalid twitter link");
            return false;
        }
    }


    /**
     * Wraps validateUrl for the Instagram field and shows a field-specific toast on failure.
     */
    public boolean check_validate_IN(){
        if(validateUrl(editInstaLink)) {
            return  true;
        } else {
            Methods.showToast(mContext, "Invalid instagram link");
            return false;
        }
    }


    /**
     * Stricter than validate: all three fields must be filled. Otherwise it shows the same
     * "provide any link" toast. The links are then checked in Facebook, Twitter, Instagram order,
     * stopping at the first failure.
     */
    private boolean validate_test() {
        if (!Methods.isEmpty(editFbLink) && !Methods.isEmpty(editTwitterLink) && !Methods.isEmpty(editInstaLink)) {
            if (validateUrl(editFbLink)) {
                if (validateUrl(editTwitterLink)) {
                    if (validateUrl(editInstaLink)) {
                        return true;
                    } else {
                        Methods.showToast(mContext, "Invalid instagram link");
                        return false;
                    }
                } else {
                    Methods.showToast(mContext, "Invalid twitter link");
                    return false;
                }
            } else {
                Methods.showToast(mContext, "Invalid facebook link");
                return false;
            }
        } else {
            Methods.showToast(mContext, "Please provide any social link");
            Log.i(TAG,"validate called");
            return false;
        }
    }

    public Boolean isValidU(String string) {
        if (string.contains("http://")) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so the home arrow and the system back key both close the screen the
        // same way.
        finish();
    }
}
