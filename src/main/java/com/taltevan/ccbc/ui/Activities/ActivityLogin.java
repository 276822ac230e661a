/*
 * Runs the sign-in screen. It checks the email and password fields, then POSTs them with a device
 * token to the sign-in web service through Volley. On a response code of 200 it fills
 * Constant.appObj inside a Realm transaction and opens Testing. A user_type "2" account flagged
 * client_block "1" gets a deactivation dialog that can open the phone dialer. onCreate must
 * resolve the token and obtain Realm before any click, because the request parameters and the
 * response handler use both. The Realm transaction opened in the response handler is committed in
 * its finally block, unless a JSON error has already cancelled it.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {


    private String TAG = this.getClass().getSimpleName();

    /**
     * Self reference used as the Context for toasts, dialogs, intents, the loader and Realm,
     * including inside the anonymous Volley and dialog listeners.
     */
    private ActivityLogin mContext;

    private LinearLayout mRootView;

    private EditText mEditEmail, mEditPassword;

    private TextView mBtnSignIn, mBtnSignUp, mBtnForgotPassword;

    /**
     * Obtained in onCreate; only the sign-in response handler opens and closes transactions on it.
     */
    private Realm mRealm;

    /**
     * Can stay null if neither source has a token; getParams then sends an empty string instead.
     */
    String token;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        /*Device Token*/
        token = Singleton.getInstance().getDeviceToken();
        // Falls back to Firebase when the singleton has no stored token; Firebase may also return
        // null if no token has been issued yet.
        if (token == null) {
            token = FirebaseInstanceId.getInstance().getToken();
        }

        Log.i(TAG, "device token: " + token);


        mContext = this;
        mRealm = RealmSingleton.getRealM(mContext);
        // Must run before addListnersToObjects, which dereferences the view fields this assigns.
        initializeView();
        addListnersToObjects();

    }

    /**
     * It will add listeners to different objects of layout
     */
    private void addListnersToObjects() {
        mRootView.setOnClickListener(this);
        mBtnSignIn.setOnClickListener(this);
        mBtnSignUp.setOnClickListener(this);
        mBtnForgotPassword.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * failing field. For example, a valid email with the 7-character password "abcdefg" passes the
     * first three checks and fails the length check, because 7 < 8.
     */
    private boolean isValidate() {
        if (Methods.isEmpty(mEditEmail)) {
            Methods.showToast(mContext, "Email required");
            mEditEmail.requestFocus();
            return false;
        } else if (Methods.isEmailNotValid(mEditEmail)) {
            Methods.showToast(mContext, "Invalid email");
            mEditEmail.requestFocus();
            return false;
        } else if (Methods.isEmpty(mEditPassword)) {
            Methods.showToast(mContext, "Password required");
            mEditPassword.requestFocus();
            return false;
        } else if (mEditPassword.getText().toString().length() < 8) {
            Methods.showToast(mContext, "You must have 8 characters in your password");
            mEditPassword.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /*Initialize the view*/
    private void initializeView() {

        mRootView = findViewById(R.id.rootView);
        mEditEmail = findViewById(R.id.editEmail);
        mEditPassword = findViewById(R.id.editPassword);
        mBtnSignIn = findViewById(R.id.btnSignIn);
        mBtnSignUp = findViewById(R.id.btnSignUp);
        mBtnForgotPassword = findViewById(R.id.btnForgotPassword);

        Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);

        Methods.Set_Font_Style(mContext, mBtnSignIn, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mBtnSignUp, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mBtnForgotPassword, Constant.FONT_EDITTEXT);

    }

    @Override
    public void onClick(View view) {
        // Compares view identity against the stored fields. A tap on the root layout only
        // dismisses the keyboard.
        if (view == mBtnSignIn) {
            // The request is sent only after validation passes, and the keyboard is hidden first
            // so it does not cover the loader.
            if (isValidate()) {
                Methods.hideSoftKeyboard(mContext, view);
                doCallForSignIn();
            }
        } else if (view == mBtnSignUp) {
            navigateToScreen(ActivitySignup.class);
        } else if (view == mBtnForgotPassword) {
            navigateToScreen(ActivityForgotPassword.class);
        } else if (view == mRootView) {
            Methods.hideSoftKeyboard(mContext, view);
        }
    }


    /**
     * It will navigate to specific activity
     *
     * @param mClass Navigate to
     */
    private void navigateToScreen(Class<?> mClass) {
        Intent intent = new Intent(mContext, mClass);
        startActivity(intent);
    }

    /**
     * Shows a blocking loader, posts the form fields, and branches on the JSON "code" field in the
     * body rather than on the HTTP status. The loader is dismissed on every parsed response and on
     * network errors.
     */
    private void doCallForSignIn() {

        Log.i(TAG, "path: " + WebServices.getCallForSignIn());

        Log.wtf("doCallForSignIn", "doCallForSignIn");

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.getCallForSignIn(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, response);
                try {
                    JSONObject jsObj = new JSONObject(response);
                    Log.wtf("doCallForSignIn",jsObj.toString());
                    // Any code other than 200 is treated as a rejection, and the server's "msg"
                    // text is shown to the user.
                    if (jsObj.getInt("code") == 200) {
                        JSONObject dataObj = jsObj.getJSONObject("data");

                        Log.wtf("doCallForSignIn",response);

                        // Only user_type "2" gets the client_block check. Every other type takes
                        // the else branch, which stores the same fields without that check.
                        if (dataObj.getString("user_type").equals("2")) {
                            if (dataObj.getString("client_block").equals("1")) {
                                blockUserAlert();
                            } else {
                                // The transaction stays open across all the setters and is
                                // committed in finally. If a getString below throws because a key
                                // is missing, the catch cancels it so no partial profile is saved.
                                mRealm.beginTransaction();
                                Constant.appObj.setLogin(true);
                                Constant.appObj.setEmail(mEditEmail.getText().toString());
                                Constant.appObj.setPassword(mEditPassword.getText().toString());

                                // optString falls back to an empty string when the key is absent,
                                // while the getString calls for the remaining fields throw and
                                // route to the catch block.
                                Constant.appObj.setName(dataObj.optString("full_name", ""));
                                Constant.appObj.setZipCode(dataObj.optString("zip_code", ""));

                                // Only the exact string "1" counts as military; "0", "true" or any
                                // other value stores false.
                                Constant.appObj.setMilitary(dataObj.getString("military").equals("1"));
                                Constant.appObj.setUserId(dataObj.getString("id"));
                                // org.json returns a JSON null from getString as the text "null",
                                // so that case is stored as an empty string.
                                Constant.appObj.setCellNumber(!dataObj.getString("cell_number").equals("null") ? dataObj.getString("cell_number") : "");
                                Constant.appObj.setBarberNumber(dataObj.getString("barber_number"));
                                Constant.appObj.setImageLimit(20);
                                // Inside this branch user_type equals "2", so this evaluates to
                                // false here.
                                Constant.appObj.setBarber(dataObj.getString("user_type").equals("1"));

                                Intent i = new Intent(mContext, Testing.class);
                                // Testing receives the extra "fromCalendar" = "1". finish()
                                // removes the login screen from the back stack, so Back does not
                                // return to it.
                                i.putExtra("fromCalendar","1");
                                startActivity(i);
                                finish();
                            }
                        } else {
                            mRealm.beginTransaction();
                            Constant.appObj.setLogin(true);
                            Constant.appObj.setEmail(mEditEmail.getText().toString());
                            Constant.appObj.setPassword(mEditPassword.getText().toString());

                            Constant.appObj.setName(dataObj.optString("full_name", ""));
                            Constant.appObj.setZipCode(dataObj.optString("zip_code", ""));

                            Constant.appObj.setMilitary(dataObj.getString("military").equals("1"));
                            Constant.appObj.setUserId(dataObj.getString("id"));
                            Constant.appObj.setCellNumber(!dataObj.getString("cell_number").equals("null") ? dataObj.getString("cell_number") : "");
                            Constant.appObj.setBarberNumber(dataObj.getString("barber_number"));
                            Constant.appObj.setImageLimit(20);
                            // In this branch user_type is anything but "2", so the barber flag is
                            // true only when it is "1".
                            Constant.appObj.setBarber(dataObj.getString("user_type").equals("1"));


                            Intent i = new Intent(mContext, Testing.class);
                            i.putExtra("fromCalendar","1");
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Log.wtf("doCallForSignIn", "Else "+jsObj.getString("msg"));
                        Methods.showToast(mContext, jsObj.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.wtf("doCallForSignIn", "Try Catch "+e.getMessage());
                    // Cancelling here leaves nothing for finally to commit, so a failed parse
                    // writes nothing to Realm.
                    if (mRealm.isInTransaction()) {
                        mRealm.cancelTransaction();
                    }
                    Methods.showToast(mContext, true);
                } finally {
                    // Runs for success, rejection and parse failure alike, so the loader never
                    // stays on screen after a response arrives.
                    dialog.dismiss();
                    // Still open only on the success path; the rejection and blocked-user paths
                    // never began a transaction.
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures and HTTP error statuses. No Realm transaction exists on
                // this path, so only the loader needs closing.
                Methods.APIError(mContext, error);
                Log.wtf("doCallForSignIn", "VolleyError "+error.getMessage());
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("email", mEditEmail.getText().toString());
                params.put("password", mEditPassword.getText().toString());
                params.put("device_type","2");
                params.put("device_token", token == null ? "" : token);
                Log.wtf("doCallForSignIn", "getParams "+mEditEmail.getText().toString()+" / "+token);
                return params;
            }
        };
        // Uses Constant.requestTimeInMillis as the timeout with 0 retries, so the sign-in POST is
        // sent once and a timeout goes to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

    }

    /**
     * Cancelable dialog. Yes hands the number to call_action, and Cancel just closes the dialog;
     * the user stays on the login screen either way.
     */
    public void blockUserAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Your account is deactivated. Do you want to call 555 010 0199");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                call_action("555 010 0199");
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    public void call_action(String phoneNumber) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(phoneIntent);
    }


}
