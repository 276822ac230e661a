/*
 * Runs the sign-up screen: it collects the account form, checks it locally, and sends it as a POST
 * through the shared Volley queue. When the server replies with code 200, it writes the returned
 * user fields into the shared Realm-backed Constant.appObj and opens Testing as a new task. Two
 * spinner listeners keep heard_about_us_bit (0 none, 1 friend, 2 social media, 3 other) and the
 * visibility of the name, social and other sub-layouts in step. isValidate and getParams read that
 * same state, so required fields and sent values follow whatever the user last chose. onCreate
 * must bind the views before attaching listeners, because the listeners use the fields that
 * initializeViews sets.
 */
package com.taltevan.ccbc.ui.activity;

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

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.ActivityLogin;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivitySignup extends AppCompatActivity implements View.OnClickListener {

    private EditText etFirstName , etLastName;
    private LinearLayout mRootView;
    private EditText mEditFullName, mEditEmail, mEditPassword, mEditConformPassword, mEditBarberCode,etZipCode,etOther;
    private TextView mBtnSignUp, mBtnBackTosignIn;
    private RadioButton mRadioYes;
    private RadioButton radioYesMilitary,radioNoMilitary;

    private ExpandableRelativeLayout mExpandLayBarberCode;
    private ActivitySignup mContext;
    private Realm mRealm;
    private String TAG = getClass().getSimpleName();
    private Spinner spinnerHeard, spinnerSocial;
    private LinearLayout llName,llOther,llSocial;
    /**
     * token holds the device token fetched in onCreate; getParams sends an empty string while it
     * is null.
     */
    String token,token_id;
    /**
     * Name of the last named platform chosen in the social spinner; it stays "" until one is
     * picked and is not reset when "Other" is chosen.
     */
    String socialMediaType = "";
    /**
     * Source code sent as heard_about_us_bit: set by the heard spinner from its position, and
     * moved between 2 and 3 by the social spinner; 0 blocks validation.
     */
    int heard_about_us_bit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mContext = this;
        // A logout extra opens the login screen on top, but this activity is not finished and
        // keeps building underneath.
        boolean isLogout = getIntent().getBooleanExtra("isLogout", false);
        if (isLogout) {
            navigateToLoginScreen(ActivityLogin.class);
        }
        // The Realm comes from the shared singleton and is later used to wrap the writes to
        // Constant.appObj.
        mRealm = RealmSingleton.getRealM(mContext);
        // Views must exist before addListnersToObjects attaches listeners to them.
        initializeViews();
        addListnersToObjects();
        token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "device token: " + token);
    }

    private void addListnersToObjects() {
        // Checking "yes" hides the barber code row and makes confirm password the last field
        // (Done); unchecking shows the row again and switches confirm password to Next.
        mRadioYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mExpandLayBarberCode.collapse();
                    mEditConformPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mEditFullName.requestFocus();
                } else {
                    mExpandLayBarberCode.expand();
                    mEditConformPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
        });
        mBtnSignUp.setOnClickListener(this);
        mBtnBackTosignIn.setOnClickListener(this);
        mRootView.setOnClickListener(this);

    }

    /**
     * validate edit text value
     *
     * @return true when all fields are valid
     */
    private boolean isValidate() {
        // Checks run in a fixed order and stop at the first failure, showing a toast and focusing
        // that field; for example, a valid form with the heard spinner on "Referred by a friend"
        // and an empty first name stops at "Enter first name".
        if (Methods.isEmpty(mEditFullName)) {
            Methods.showToast(mContext, "Name required");
            mEditFullName.requestFocus();
            return false;
        } else if (Methods.isEmpty(mEditEmail)) {
            Methods.showToast(mContext, "Email required");
            mEditEmail.requestFocus();
            return false;

        } else if (Methods.isEmailNotValid(mEditEmail)) {
            Methods.showToast(mContext, "Enter valid email");
            mEditEmail.requestFocus();
            return false;
        } else if (Methods.isEmpty(mEditPassword)) {
            Methods.showToast(mContext, "Password required");
            mEditPassword.requestFocus();
            return false;
        } else if (!mEditConformPassword.getText().toString().equals(mEditPassword.getText().toString())) {
            Methods.showToast(mContext, "Password does not match");
            mEditConformPassword.requestFocus();
            return false;
        } else if (!mRadioYes.isChecked() && Methods.isEmpty(mEditBarberCode)) {
            Methods.showToast(mContext, "Enter barber code");
            mEditBarberCode.requestFocus();
            return false;
        } else if (Methods.isEmpty(etZipCode)) {
            Methods.showToast(mContext, "Enter zip code");
            etZipCode.requestFocus();
            return false;
        } else if (heard_about_us_bit == 0) {




            Methods.showToast(mContext, "Select How did you heard about us");
            spinnerHeard.requestFocus();
            return false;
        } else if (heard_about_us_bit == 1 && etFirstName.getText().toString().isEmpty()) {

            Methods.showToast(mContext, "Enter first name");
            etFirstName.requestFocus();
            return false;
        }
        else if (heard_about_us_bit == 1 && etLastName.getText().toString().isEmpty()) {

            Methods.showToast(mContext, "Enter last name");
            etLastName.requestFocus();
            return false;
        }
        else if (llOther.getVisibility() == View.VISIBLE && etOther.getText().toString().isEmpty()) {

            Methods.showToast(mContext, "Enter other text");
            etOther.requestFocus();
            return false;
        }
        return true;

    }


    /**
     * initialize all view object
     */

    private void initializeViews() {
        mRootView = findViewById(R.id.rootView);
        mEditFullName = findViewById(R.id.editFullName);
        mEditEmail = findViewById(R.id.editEmail);
        mEditPassword = findViewById(R.id.editPassword);
        mEditConformPassword = findViewById(R.id.editConformPassword);
        mEditBarberCode = findViewById(R.id.editBarberCode);
        mRadioYes = findViewById(R.id.radioYes);
        mExpandLayBarberCode = findViewById(R.id.expandLayBarberCode);
        mBtnSignUp = findViewById(R.id.btnSignUp);
        mBtnBackTosignIn = findViewById(R.id.btnBackTosignIn);
        etZipCode = findViewById(R.id.etZipCode);
        radioNoMilitary = findViewById(R.id.radioNoMilitary);
        radioYesMilitary = findViewById(R.id.radioYesMilitary);
        spinnerHeard = findViewById(R.id.spinnerHeard);
        spinnerSocial = findViewById(R.id.spinnerSocial);
        llName = findViewById(R.id.llName);
        llOther = findViewById(R.id.llOther);
        etOther = findViewById(R.id.etOther);
        llSocial = findViewById(R.id.llSocial);
        etFirstName = findViewById(R.id.etFirstName);
        etLastName = findViewById(R.id.etLastName);

        // Applies the app's fonts to the form views; the full name field uses the action font and
        // the rest use the edit text font.
        Methods.Set_Font_Style(mContext, mEditFullName, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditConformPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditBarberCode, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etZipCode, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mRadioYes, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, radioYesMilitary, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, radioNoMilitary, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, (RadioButton) findViewById(R.id.radioNo), Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mBtnSignUp, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mBtnBackTosignIn, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etFirstName, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etLastName, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etOther, Constant.FONT_EDITTEXT);

        // Order matters: the heard spinner switch below uses the position directly as
        // heard_about_us_bit, with index 0 as a non-selectable prompt.
        final List<String> list = new ArrayList<>();
        list.add("Select an option");
        list.add("Referred by a friend");
        list.add("Social Media");
        list.add("Other");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerHeard.setAdapter(dataAdapter);

        // Only the text "Other" is special in this list; every other entry is sent as
        // social_media_name by its text.
        final List<String> socialMediaList = new ArrayList<>();
        socialMediaList.add("Facebook");
        socialMediaList.add("Instagram");
        socialMediaList.add("Twitter");
        socialMediaList.add("WhatsApp");
        socialMediaList.add("Other");

        ArrayAdapter<String> dataAdapterSocial = new ArrayAdapter<String>(mContext, R.layout.spinner_item, socialMediaList);
        dataAdapterSocial.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSocial.setAdapter(dataAdapterSocial);


        spinnerSocial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Choosing "Other" raises the code to 3 and shows the free-text row. Choosing a
                // named platform hides the row, clears its text, records the name and drops a 3
                // back to 2. Example: Social Media (2), then Other (3), then Instagram gives 2
                // with socialMediaType "Instagram".
                if(socialMediaList.get(position).equals("Other"))
                {
                    heard_about_us_bit = 3;
                    llOther.setVisibility(View.VISIBLE);
                }
                else {
                    llOther.setVisibility(View.GONE);
                    etOther.setText("");
                    socialMediaType = socialMediaList.get(position);
                    if (heard_about_us_bit == 3) heard_about_us_bit = 2; // a named platform after "Other"
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        spinnerHeard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each case sets the code and shows only the sub-layout that case needs. Name
                // fields are cleared whenever the friend row is hidden, so names from an earlier
                // choice are not sent.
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
                        break ;
                    case 2:

                        heard_about_us_bit = 2;
                        etFirstName.setText("");
                        etLastName.setText("");
                        llName.setVisibility(View.GONE);
                        llSocial.setVisibility(View.VISIBLE);
                        llOther.setVisibility(View.GONE);
                        break ;

                    default:

                        heard_about_us_bit = 3;
                        llName.setVisibility(View.GONE);
                        etFirstName.setText("");
                        etLastName.setText("");
                        llSocial.setVisibility(View.GONE);
                        llOther.setVisibility(View.VISIBLE);
                        break ;

                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sign-up runs only when validation passes and the connectivity check returns true;
        // otherwise the click does nothing more here.
        if (v == mBtnSignUp) {
            if (isValidate()) {
                if (Methods.isConnectTointernet(mContext)) {
                    Methods.hideSoftKeyboard(mContext, v);
                    doCallForSignUp();
                    Log.e("abc", "We can call now");
                }
            }

        } else if (v == mBtnBackTosignIn) {
            // Finishing after starting login keeps this screen out of the back stack.
            navigateToLoginScreen(ActivityLogin.class);
            finish();
        } else if (v == mRootView) {
            // A tap on empty background dismisses the keyboard.
            Methods.hideSoftKeyboard(mContext, v);
        }
    }


    /**
     * @param clas activity to start
     */
    private void navigateToLoginScreen(Class<?> clas) {
        Intent intent = new Intent(mContext, clas);
        startActivity(intent);
    }


    /**
     * Call for user sign up mEditEmail , mEditPassword
     */

    private void doCallForSignUp() {

        // The loader is dismissed in both the response and error listeners, so it closes on every
        // outcome.
        final ProgressDialog pb = Methods.getLoader(mContext);
        pb.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.getCallForSignUp(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Any code other than 200 shows the server's "msg" text and leaves the user on
                    // this screen.
                    if (object.getInt("code") == 200) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        // Only the first element of "data" is read as the created user.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // Constant.appObj is a Realm-managed object, so its setters must run
                        // inside a write transaction. The finally block commits the transaction
                        // unless the catch block has already cancelled it.
                        mRealm.beginTransaction();
                        Constant.appObj.setLogin(true);
                        // Email and password come from the form, while name, id, barber number,
                        // zip code, military and user type come from the response.
                        Constant.appObj.setEmail(mEditEmail.getText().toString());
                        Constant.appObj.setPassword(mEditPassword.getText().toString());
                        Constant.appObj.setName(jsonObject.optString("full_name", ""));
                        // getString throws JSONException when a key is missing, which sends
                        // control to the catch block and discards every change made so far.
                        Constant.appObj.setUserId(jsonObject.getString("id"));
                        Constant.appObj.setCellNumber("");
                        Constant.appObj.setBarberNumber(jsonObject.getString("barber_number"));
                        Constant.appObj.setHeardFrom(heard_about_us_bit);
                        Constant.appObj.setFirstName(etFirstName.getText().toString());
                        Constant.appObj.setLastName(etLastName.getText().toString());
                        Constant.appObj.setsocial_media_name(socialMediaType);
                        Constant.appObj.setother_value(etOther.getText().toString());
                        Constant.appObj.setImageLimit(20);
                        Constant.appObj.setZipCode(jsonObject.getString("zip_code"));
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                        // response value such as "1" is stored as false.
                        Constant.appObj.setMilitary(Boolean.parseBoolean(jsonObject.getString("military")));
                        // A user_type of "1" marks a barber, mirroring what getParams sends when
                        // the "yes" radio is checked.
                        Constant.appObj.setBarber(jsonObject.getString("user_type").equals("1")?true:false);

                        Intent intent = new Intent(new Intent(mContext, Testing.class));
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from Testing
                        // cannot return to sign-up.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        Methods.showToast(mContext, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Cancelling here discards the partial edits, so the isInTransaction check in
                    // finally finds nothing left to commit.
                    if (mRealm.isInTransaction())
                        mRealm.cancelTransaction();
                    Methods.showToast(mContext, true);
                } finally {
                    pb.dismiss();
                    if (mRealm.isInTransaction())
                        mRealm.commitTransaction();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                pb.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("full_name", mEditFullName.getText().toString());
                params.put("email", mEditEmail.getText().toString());
                params.put("password", mEditPassword.getText().toString());
                // "1" and "2" are the user_type values sent for the "yes" and "no" radios; a "yes"
                // user sends an empty barber_number.
                params.put("user_type", mRadioYes.isChecked() ? "1" : "2");
                params.put("barber_number", mRadioYes.isChecked() ? "" : mEditBarberCode.getText().toString());

                params.put("device_type", "2");
                params.put("device_token",token == null ? "" : token);

                params.put("heard_about_us_bit", String.valueOf(heard_about_us_bit));
                params.put("zip_code", etZipCode.getText().toString());
                // Sent as the text "true" or "false" from the military "yes" radio.
                params.put("military", String.valueOf(radioYesMilitary.isChecked()));
                params.put("social_media_name", socialMediaType);
                params.put("other_value", etOther.getText().toString());
                params.put("frient_first_name", etFirstName.getText().toString());
                params.put("frient_last_name", etLastName.getText().toString());

                return params;
            }
        };
        // The timeout comes from Constant.requestTimeInMillis, with Volley's default retry count
        // and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

}
