/*
 * Collects a new user's registration details, checks them on the device, and posts them to the
 * sign-up web service. Tapping the sign-up button runs isValidate and then fetches a Firebase
 * instance token. Every outcome of that fetch leads to doCallForSignUp, which sends the form
 * through the shared Volley queue. On a 200 code, the first entry of the response's data array is
 * copied into Constant.appObj inside a Realm transaction, and the user moves to DotsActivity or
 * Testing depending on the returned user_type. Two spinner listeners keep heard_about_us_bit,
 * socialMediaType and the visibility of the name, social and other sections in step, and both
 * validation and the request body read that shared state.
 */
package com.taltevan.ccbc.ui.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

//This screen is for sign up by the end user
public class ActivitySignup extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this activity as the Context passed to helpers, toasts, the loader and intents; it is
     * set first thing in onCreate.
     */
    private ActivitySignup mContext;
    private String TAG = getClass().getSimpleName();
    private LinearLayout mRootView;
    private EditText mEditFullName;
    private EditText mEditEmail;
    private EditText mEditPassword;
    private EditText mEditConformPassword;
    private EditText mEditBarberCode;
    private RadioButton mRadioYes;
    private ExpandableRelativeLayout mExpandLayBarberCode;
    private TextView mBtnSignUp;
    private TextView mBtnBackTosignIn;
    /**
     * Realm instance from RealmSingleton; doCallForSignUp opens and closes a write transaction on
     * it around the updates to Constant.appObj.
     */
    private Realm mRealm;
    private EditText etZipCode;
    private RadioButton radioYesMilitary;
    private RadioButton radioNoMilitary;
    private Spinner spinnerHeard;
    private LinearLayout llName;
    private EditText etFirstName;
    private EditText etLastName;
    /**
     * token_id starts as null and is set only when a non-empty Firebase token arrives, and
     * getParams sends "" in its place. Only socialMediaType gets the "" initializer, and the
     * social spinner sets it.
     */
    String token_id ,socialMediaType= "";
    /**
     * Code for "how did you hear about us": 0 nothing chosen, 1 referred by a friend, 2 social
     * media, 3 other. Both spinners set it, isValidate checks it, and the request sends it as
     * heard_about_us_bit.
     */
    int heard_about_us_bit = 0;
    private LinearLayout llSocial;
    private LinearLayout llOther;
    private EditText etOther ;
    private Spinner spinnerSocial ;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mContext = this;

        // A true isLogout extra opens the login screen straight away; this activity is not
        // finished, so it stays underneath in the back stack.
        if (getIntent().getBooleanExtra("isLogout", false)) {
            navigateToLoginScreen(ActivityLogin.class);
        }

        // Must run before any sign-up response arrives, since the response handler writes through
        // mRealm.
        mRealm = RealmSingleton.getRealM(mContext);

        // Views must be bound before listeners are attached, because addListnersToObjects
        // dereferences the fields this method fills.
        initializeViews();
        addListnersToObjects();

        Log.i(TAG, "device token from singleton: " + Singleton.getInstance().getDeviceToken());

    }

    private void addListnersToObjects() {
        mRadioYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Checked means no barber code is needed (getParams then sends user_type "1" and
                // an empty barber_number), so the code field collapses and confirm-password
                // becomes the last field with a Done action.
                if (isCheck) {
                    mExpandLayBarberCode.collapse();
                    mEditConformPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditFullName.requestFocus();
                } else {
                    // Unchecked means a barber code is required, so the field is shown and
                    // confirm-password's keyboard action moves on to it with Next.
                    mExpandLayBarberCode.expand();
                    mEditConformPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
        });

       mBtnSignUp.setOnClickListener(this);
        mBtnBackTosignIn.setOnClickListener(this);
        // Taps on the empty root area fall through to onClick, which only hides the keyboard.
        mRootView.setOnClickListener(this);
    }

    /**
     * Runs the checks in order and stops at the first failure, showing one toast and focusing that
     * field; it returns true only if no branch cleared flag.
     */
    private boolean isValidate() {

        boolean flag = true;

        if (Methods.isEmpty(mEditFullName)) {
            Methods.showToast(mContext, "Name required");
            mEditFullName.requestFocus();
            flag = false;
        } else if (Methods.isEmpty(mEditEmail)) {
            Methods.showToast(mContext, "Email required");
            mEditEmail.requestFocus();
            flag = false;
        } else if (Methods.isEmailNotValid(mEditEmail)) {
            Methods.showToast(mContext, "Enter valid email");
            mEditEmail.requestFocus();
            flag = false;
        } else if (Methods.isEmpty(mEditPassword)) {
            Methods.showToast(mContext, "Password required");
            mEditPassword.requestFocus();
            flag = false;
        } else if (mEditPassword.getText().toString().length() < 8) {
            Methods.showToast(mContext, "You must have 8 characters in your password");
            mEditPassword.requestFocus();
            flag = false;
        } else if (!mEditConformPassword.getText().toString().equals(mEditPassword.getText().toString())) {
            Methods.showToast(mContext, "Password does not match");
            mEditConformPassword.requestFocus();
            flag = false;
        } else if (!mRadioYes.isChecked() && Methods.isEmpty(mEditBarberCode)) {
            Methods.showToast(mContext, "Enter barber code");
            mEditBarberCode.requestFocus();
            flag = false;
        } else if (Methods.isEmpty(etZipCode)) {
            Methods.showToast(mContext, "Enter zip code");
            etZipCode.requestFocus();
            flag = false;
        } else if (heard_about_us_bit == 0) {
            Methods.showToast(mContext, "Select How did you heard about us");
            spinnerHeard.requestFocus();
            flag = false;
        }
        else if (heard_about_us_bit == 1 && etFirstName.getText().toString().isEmpty()) {
            Methods.showToast(mContext, "Enter first name");
            etFirstName.requestFocus();
            flag = false;
        }
        else if (heard_about_us_bit == 1 && etLastName.getText().toString().isEmpty()) {
            Methods.showToast(mContext, "Enter last name");
            etLastName.requestFocus();
            flag = false;
        }else if (llOther.getVisibility() == View.VISIBLE && etOther.getText().toString().isEmpty()) {
            Methods.showToast(mContext, "Enter other text");
            etOther.requestFocus();
            flag = false;
        }

        return flag;

    }

    private void initializeViews() {

        mRootView = findViewById(R.id.rootView);
        mEditFullName = findViewById(R.id.editFullName);
        mEditEmail = findViewById(R.id.editEmail);
        mEditPassword = findViewById(R.id.editPassword);
        mEditConformPassword = findViewById(R.id.editConformPassword);
        mEditBarberCode = findViewById(R.id.editBarberCode);
        etZipCode = findViewById(R.id.etZipCode);
        mRadioYes = findViewById(R.id.radioYes);
        radioNoMilitary = findViewById(R.id.radioNoMilitary);
        radioYesMilitary = findViewById(R.id.radioYesMilitary);
        mExpandLayBarberCode = findViewById(R.id.expandLayBarberCode);
        mBtnSignUp = findViewById(R.id.btnSignUp);
        spinnerHeard = findViewById(R.id.spinnerHeard);
        spinnerSocial = findViewById(R.id.spinnerSocial);
        mBtnBackTosignIn = findViewById(R.id.btnBackTosignIn);
        llName = findViewById(R.id.llName);
        llOther = findViewById(R.id.llOther);
        etOther = findViewById(R.id.etOther);
        llSocial = findViewById(R.id.llSocial);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);

        // Applies the app's fonts; radioNo is looked up inline here because no field keeps it.
        Methods.Set_Font_Style(mContext, mEditFullName, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditConformPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditBarberCode, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etZipCode, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mRadioYes, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, radioYesMilitary, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, radioNoMilitary, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, (RadioButton)findViewById(R.id.radioNo), Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mBtnSignUp, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mBtnBackTosignIn, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etFirstName, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etLastName, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etOther, Constant.FONT_EDITTEXT);
        // Entry order fixes the codes: positions 0 to 3 in this list map to heard_about_us_bit 0
        // to 3 in the listener below.
        List<String> list = new ArrayList<String>();
        list.add("Select an option");
        list.add("Referred by a friend");
        list.add("Social Media");
        list.add("Other");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHeard.setAdapter(dataAdapter);


        // Declared final so the listener below can read it to map a position back to its label.
        final List<String> socialMediaList = new ArrayList<String>();
        socialMediaList.add("Facebook");
        socialMediaList.add("Instagram");
        socialMediaList.add("Twitter");
        socialMediaList.add("WhatsApp");
        socialMediaList.add("Other");
        ArrayAdapter<String> dataAdapterSocial = new ArrayAdapter<String>(mContext,
                R.layout.spinner_item, socialMediaList);
        dataAdapterSocial.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSocial.setAdapter(dataAdapterSocial);

        spinnerSocial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              // Picking "Other" in the social list switches the code to 3 and shows the free-text
              // section, so the request reports "other" with etOther's text instead of a platform.
              if(socialMediaList.get(position).equals("Other")){
                  heard_about_us_bit = 3;
                  llOther.setVisibility(View.VISIBLE);
              }else {
                  // Any named platform hides and clears the free text and records the label, e.g.
                  // position 1 gives socialMediaType "Instagram". A code of 3 left by an earlier
                  // "Other" goes back to 2.
                  llOther.setVisibility(View.GONE);
                  etOther.setText("");
                  socialMediaType = socialMediaList.get(position);
                  if (heard_about_us_bit == 3) heard_about_us_bit = 2; // a named platform after "Other"


              }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerHeard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each case sets the code and shows only the section for it; cases 0, 2 and 3 also
                // clear the friend name fields so stale names are not submitted. Position 3
                // ("Other") falls to default.
                switch (position) {
                    case 0:
                        heard_about_us_bit = 0;
                        llName.setVisibility(View.GONE);
                        etFirstName.setText("");
                        etLastName.setText("");
                        llSocial.setVisibility(View.GONE);
                        llOther.setVisibility(View.GONE);
                        break;
                    case 1:
                        heard_about_us_bit = 1;
                        llName.setVisibility(View.VISIBLE);
                        llSocial.setVisibility(View.GONE);
                        llOther.setVisibility(View.GONE);
                        break;
                    case 2:
                        // Only reveals the social section; the social spinner's own listener sets
                        // socialMediaType.
                        heard_about_us_bit = 2;
                        etFirstName.setText("");
                        etLastName.setText("");
                        llName.setVisibility(View.GONE);
                        llSocial.setVisibility(View.VISIBLE);
                        llOther.setVisibility(View.GONE);
                        break;
                    default:
                        heard_about_us_bit = 3;
                        llName.setVisibility(View.GONE);
                        etFirstName.setText("");
                        etLastName.setText("");
                        llSocial.setVisibility(View.GONE);
                        llOther.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    public void onClick(View view) {
        if (view == mBtnSignUp) {
            // && short-circuits, so the connectivity check runs only once the form is valid. The
            // request itself goes out from the token callback, not from here.
            if (isValidate() && Methods.isConnectTointernet(mContext)){
                Methods.hideSoftKeyboard(mContext, view);
                getFireBaseToken();
                Log.e("abc","We can call now");
            }
        } else if (view == mBtnBackTosignIn) {
            // Opens login and finishes this screen, so Back does not return to it.
            navigateToLoginScreen(ActivityLogin.class);
            finish();
        } else if (view == mRootView) {
            Methods.hideSoftKeyboard(mContext, view);
        }
    }

    private void navigateToLoginScreen(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);

    }

    /**
     * Posts the form and handles the reply; only the token callback calls it. Either the success
     * listener's finally block or the error listener dismisses the loader.
     */
    private void doCallForSignUp() {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();

        StringRequest sr = new StringRequest(Request.Method.POST, WebServices.getCallForSignUp(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject mainObject = new JSONObject(response);

                            // Any code other than 200 shows the server's msg and leaves the user
                            // on this screen.
                            if (mainObject.getInt("code") == 200) {


                                Log.e("paramresponse", response + "");
                                JSONArray jsonArray = mainObject.getJSONArray("data");
                                // Only the first element of data is used; an empty array throws
                                // JSONException and reaches the catch.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);


                                // Opens a write transaction around the changes to Constant.appObj.
                                // The finally block below commits it after the navigation calls,
                                // or the catch cancels it if a required key is missing.
                                mRealm.beginTransaction();
                                Constant.appObj.setLogin(true);
                                Constant.appObj.setEmail(mEditEmail.getText().toString());
                                Constant.appObj.setPassword(mEditPassword.getText().toString());
                                Constant.appObj.setName(jsonObject.optString("full_name", ""));
                                Constant.appObj.setZipCode(jsonObject.optString("zip_code", ""));
                                Constant.appObj.setHeardFrom(heard_about_us_bit);
                                // Friend names, platform and other text come from the form and
                                // from this activity's fields, not from the response.
                                Constant.appObj.setFirstName(etFirstName.getText().toString());
                                Constant.appObj.setLastName(etLastName.getText().toString());
                                Constant.appObj.setsocial_media_name(socialMediaType);
                                Constant.appObj.setother_value(etOther.getText().toString());
                                // Military and barber flags are true only when the response string
                                // is exactly "1"; getString throws for a missing key, which sends
                                // control to the catch.
                                Constant.appObj.setMilitary(jsonObject.getString("military").equals("1"));
                                Constant.appObj.setUserId(jsonObject.getString("id"));
                                Constant.appObj.setCellNumber("");
                                Constant.appObj.setBarberNumber(jsonObject.getString("barber_number"));

                                // Fixed values for a new account: image limit 20, tutorial shown,
                                // empty cell number.
                                Constant.appObj.setImageLimit(20);
                                Constant.appObj.setBarber(jsonObject.getString("user_type").equals("1"));
                                Constant.appObj.setTutorialVisible(true);

                                // Barber accounts go to DotsActivity and the rest to Testing with
                                // fromCalendar "1"; finish() removes the sign-up screen from the
                                // back stack.
                                if (Constant.appObj.isBarber()) {

                                    Intent intent = new Intent(mContext, DotsActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {

                                    Intent intent = new Intent(mContext, Testing.class);
                                    intent.putExtra("fromCalendar","1");
                                    startActivity(intent);
                                    finish();

                                }

                            } else {
                                Methods.showToast(mContext,mainObject.getString("msg"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Cancelling discards any appObj changes made before the failing key,
                            // so the finally block finds no open transaction and commits nothing.
                            if (mRealm.isInTransaction()) {
                                mRealm.cancelTransaction();
                            }
                            Methods.showToast(mContext, true);
                        } finally {
                            loader.dismiss();
                            // On success the transaction is still open here and gets committed;
                            // this runs after startActivity, which only queues the new screen.
                            if (mRealm.isInTransaction()) {
                                mRealm.commitTransaction();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures are logged and reported through
                        // Methods.APIError, and the loader is closed; no Realm work happens on
                        // this path.
                        Log.wtf("onErrorResponse", error.getMessage());
                        Methods.APIError(mContext, error);
                        loader.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("full_name", mEditFullName.getText().toString());
                params.put("email", mEditEmail.getText().toString());
                params.put("password", mEditPassword.getText().toString());
                params.put("zip_code", etZipCode.getText().toString());
                params.put("user_type", mRadioYes.isChecked() ? "1" : "2");
                params.put("military", String.valueOf(radioYesMilitary.isChecked()));
                params.put("barber_number", mRadioYes.isChecked() ? "" : mEditBarberCode.getText().toString());
                params.put("device_type", "2");
                params.put("heard_about_us_bit",String.valueOf(heard_about_us_bit));
                params.put("frient_first_name",etFirstName.getText().toString());
                params.put("frient_last_name",etLastName.getText().toString());
                params.put("social_media_name",socialMediaType);
                params.put("other_value",etOther.getText().toString());
                params.put("device_token", token_id == null ? "" : token_id);
                // Log the parameters without the password
                HashMap<String, String> logParams = new HashMap<>(params);
                logParams.remove("password");
                Log.e("paraamSignuo", new Gson().toJson(logParams) + "");
                return params;
            }
        };

        // Timeout comes from Constant.requestTimeInMillis, with Volley's default retry count and
        // backoff multiplier; a retry resends the same POST.
        sr.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(sr);
    }

    /**
     * Asks Firebase for the instance ID asynchronously. All three paths in the callback (failure,
     * null or empty token, success) end in doCallForSignUp, so sign-up proceeds even without a
     * token.
     */
    public void getFireBaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            doCallForSignUp();
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        if (token == null || token.equals("")){
                            doCallForSignUp();
                            return;
                        }
                        Log.wtf("token_id", token);
                        // Stored in the field so getParams picks it up when Volley builds the
                        // body.
                        token_id = token ;
                        doCallForSignUp();
                    }
                });
    }
}
