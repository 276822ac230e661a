/*
 * Lets a user edit their profile and sends the changes to the server. On creation it shows the
 * cached profile from Constant.appObj, then requests the latest profile and refills the form when
 * it arrives. Tapping the zone label builds a list of time zone display names in getTime and opens
 * a searchable dialog. The chosen name and its negated offset in minutes are kept in text and
 * sendingTimeZoneDiff. The update button validates the form and posts it with those values; on a
 * 200 code it writes the fields back to the cached profile inside a Realm transaction and opens
 * StepTwoActivity.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepTwoActivity;
import com.jakewharton.threetenabp.AndroidThreeTen;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import models.TimeZoneModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Acts as the click listener for the update button only; every other view gets an anonymous
 * listener.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    private Activity mContext;
    private Realm mRealm;
    private EditText mEditFullName;
    private TextView mEditEmail;
    private EditText mEditPassword;
    private EditText mEditCellNo;
    private TextView mBtnUpdate;
    EditText etZipCode;
    RadioButton radioYesMilitary;
    RadioButton radioNoMilitary;
    LinearLayout linearProfile;

    private Spinner spinnerAvailableID;
    private ArrayAdapter<String> idAdapter;
    private Calendar current;
    /**
     * Scratch epoch time. getGMTTime sets it to the current time, the spinner listener adds a raw
     * offset to it for logging, and then resets it to 0.
     */
    private long miliSeconds;
    private SimpleDateFormat sdf;
    private Date resultdate;
    String[] idArray;
    /**
     * Offset of the zone chosen in the spinner, in minutes east of UTC. It is set only after the
     * spinner's first report has been skipped.
     */
    int sendingTime = 0;
    TextView textForSpinn;
    /**
     * Negated offset in minutes of the zone picked in showDialog, sent as gmt_diff. It stays 0
     * until a pick is made.
     */
    int sendingTimeZoneDiff = 0;
    /**
     * ID chosen in the spinner, used only for logging in doCallForUpdateProfile.
     */
    String timeZoneName = "";
    /**
     * Display names and raw offsets from getTime, kept in TimeZone ID order. Since timeName is
     * sorted afterwards, lookups into this list go by name rather than by position.
     */
    ArrayList<TimeZoneModel> allTimeZones=new ArrayList<>();
    ArrayAdapter<String> arrayAdapterTime;
    Boolean isFirstTime = true;
    /**
     * Display names backing arrayAdapterTime; getTime fills and sorts this list.
     */
    ArrayList<String> timeName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // Loads the ThreeTen backport's time zone rules, which needs a Context, so it runs here.
        AndroidThreeTen.init(this);
        textForSpinn = findViewById(R.id.textForSpinn);
        spinnerAvailableID = findViewById(R.id.availableID);
        // These views are found before initializeViews runs, because loadUserData reads etZipCode
        // and the radio buttons.
        etZipCode = findViewById(R.id.etZipCode);
        radioNoMilitary = findViewById(R.id.radioNoMilitary);
        radioYesMilitary = findViewById(R.id.radioYesMilitary);
        linearProfile = findViewById(R.id.linearProfile);


        // Only barbers see this section. The flag is read once here, from the cached profile.
        if (!Constant.appObj.isBarber()){
            linearProfile.setVisibility(View.GONE);
        }


        textForSpinn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the zone list and opens the picker dialog.
                getTime();
            }
        });

        mContext = EditProfileActivity.this;
        mRealm = RealmSingleton.getRealM(mContext);

        // Fills the form from the cache and starts the profile request; addListnersToObjects then
        // hooks up the update button.
        initializeViews();
        addListnersToObjects();

        // Every zone ID the runtime knows, shown raw in the spinner and in showDialog_old.
        idArray = TimeZone.getAvailableIDs();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        idAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, idArray);
        idAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAvailableID.setAdapter(idAdapter);

        // Sets miliSeconds to the current time before any selection is made.
        getGMTTime();
        // A Spinner reports its initial selection once laid out, without user input. That first
        // report is skipped, so the stored time zone is not replaced by the first ID.
        spinnerAvailableID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstTime) {
                    isFirstTime = false;
                    return;
                }

                // Restarts from the current time, because the end of this handler sets miliSeconds
                // to 0.
                getGMTTime();
                String selectedItem = (String) parent.getItemAtPosition(position);
                TimeZone timeZone = TimeZone.getTimeZone(selectedItem);

                timeZoneName = spinnerAvailableID.getSelectedItem().toString();
                Log.i(TAG, " Zone Name: " + timeZoneName);
                // Stores the chosen ID on the cached profile; the write sits inside a Realm
                // transaction.
                mRealm.beginTransaction();
                Constant.appObj.setTimeZone(selectedItem);
                if (mRealm.isInTransaction()) {
                    mRealm.commitTransaction();
                }

                // Converts the offset to whole minutes, then splits it into hours and minutes that
                // both keep its sign. For 19800000 ms this gives 330 minutes, hour 5 and min 30,
                // so sendingTime is 330. For -12600000 ms it gives -210, hour -3 and min -30, so
                // sendingTime is -210.
                int diffInMin = timeZone.getRawOffset() / 60000;
                int hour = diffInMin / 60;
                int min = diffInMin % 60;

                miliSeconds = miliSeconds + timeZone.getRawOffset();
                resultdate = new Date(miliSeconds);


                System.out.println(sdf.format(resultdate));
                sendingTime = (hour * 60) + min;
                Log.i(TAG, "Time Zone is: GMT " + hour + "." + min);
                Log.i(TAG, "sendingTime " + sendingTime);

                miliSeconds = 0;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Takes the current instant from a calendar set to GMT. That zone's raw offset is 0 and it has
     * no daylight time, so offset stays 0 and miliSeconds is left at the current epoch millis.
     */
    private void getGMTTime() {
        current = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        miliSeconds = (current.getTimeInMillis());
        TimeZone timeZone = current.getTimeZone();
        int offset = timeZone.getRawOffset();
        if (timeZone.inDaylightTime(new Date())) {
            offset = offset + timeZone.getDSTSavings();
        }

        miliSeconds = miliSeconds - offset;
        resultdate = new Date(miliSeconds);
        Log.i(TAG, "From Function: " + sdf.format(resultdate));
    }


    /**
     * True when the whole string matches Android's general phone pattern.
     */
    private boolean validPhone(String number) {
        return Patterns.PHONE.matcher(number).matches();
    }

    private void initializeViews() {
        mEditFullName        = findViewById(R.id.editFullName);
        mEditEmail           = findViewById(R.id.editEmail);
        mEditPassword        = findViewById(R.id.editPassword);
        mEditCellNo        = findViewById(R.id.editCellNo);
        mBtnUpdate        = findViewById(R.id.btnUpdate);
        Methods.Set_Font_Style(mContext, mBtnUpdate, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mEditFullName, Constant.FONT_EDITTEXT);

        Methods.Set_Font_Style(mContext, etZipCode, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditCellNo, Constant.FONT_EDITTEXT);

        // Cached values appear at once; getUpdatedUserProfile replaces them when its response
        // arrives.
        loadUserData();
        getUpdatedUserProfile(Constant.appObj.getUserId());

    }
    /**
     * Copies the cached profile into the form and checks exactly one military radio, so the form
     * always carries a yes or a no. It runs again after the server fetch updates the cache.
     */
    private void loadUserData() {
        mEditFullName.setText(Constant.appObj.getName());
        etZipCode.setText(Constant.appObj.getZipCode());
        if (Constant.appObj.isMilitary()) {
            radioYesMilitary.setChecked(true);
            radioNoMilitary.setChecked(false);
        } else {
            radioYesMilitary.setChecked(false);
            radioNoMilitary.setChecked(true);
        }
        mEditEmail.setText(Constant.appObj.getEmail());
        mEditCellNo.setText(Constant.appObj.getCellNumber());
        // The stored password is put in the field, so an unchanged form still sends a non-empty
        // password.
        mEditPassword.setText(Constant.appObj.getPassword());
    }
    private void addListnersToObjects() {
        mBtnUpdate.setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing a toast and
     * focusing that field; true means every check passed. The zone check applies only to barbers,
     * and it treats a label still reading Select Zone, in any case, as no choice.
     */
    private boolean isValidate() {
        if (Methods.isEmpty(mEditFullName)) {
            Methods.showToast(mContext, "Name required");
            mEditFullName.requestFocus();
            return false;
        } else if (Methods.isEmpty(mEditCellNo)) {
            Methods.showToast(mContext, "Enter phone number");
            mEditCellNo.requestFocus();
            return false;
        }

        else if(!mEditCellNo.getText().toString().matches(regixNOTUS)) {
            Methods.showToast(mContext, "Please enter valid phone number");
            mEditCellNo.requestFocus();
            return false;
        }

        else if (Constant.appObj.isBarber() && textForSpinn.getText().toString().equalsIgnoreCase("Select Zone")) {
            Methods.showToast(mContext, "Please select Time Zone");
            textForSpinn.requestFocus();
            return false;
        } else if (Methods.isEmpty(etZipCode)) {

            Methods.showToast(mContext, "Enter zip code");
            etZipCode.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnUpdate) {
            // Nothing is sent unless every check passes.
            if (!isValidate()) return;
            Methods.hideSoftKeyboard(mContext, v);
            doCallForUpdateProfile(Constant.appObj.getUserId());
        }
    }

    /**
     * Accepts an optional one to three digit code with an optional plus, then groups of 3, 3 and 4
     * digits joined by spaces, dots, dashes or parentheses, and an optional x extension, with
     * spaces allowed at either end. For example, (555) 123-4567 and +1 555.123.4567 x12 match,
     * while 12345 does not, because ten digits are needed. As a field initialiser it is set before
     * onCreate, so isValidate can use it.
     */
    private String regixNOTUS = "^\\s*(?:\\+?(\\d{1,3}))?[-. (]*(\\d{3})[-. )]*(\\d{3})[-. ]*(\\d{4})(?: *x(\\d+))?\\s*$";
    private void doCallForUpdateProfile(final String userId) {


        Log.v(TAG, "userId: " + userId);
        Log.v(TAG, "full_name: " + mEditFullName.getText().toString());
        Log.v(TAG, "email: " + mEditEmail.getText().toString());
        Log.v(TAG, "cell_number: " + mEditCellNo.getText().toString());
        Log.v(TAG, "gmt_zone: " + timeZoneName);
        Log.i(TAG, "minutes params: " + String.valueOf(sendingTime));
        Log.i(TAG, "minutes before function: " + String.valueOf(sendingTime));


        // The loader stays up until one of the two listeners dismisses it.
        final ProgressDialog pDialog = Methods.getLoader(mContext);
        pDialog.show();


        Log.i(TAG, "update Profile Url: " + WebServices.getCallForEditProfile());
        StringRequest call = new StringRequest(Request.Method.POST, WebServices.getCallForEditProfile(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("abc", "response: " + response);
                    JSONObject jsonMainNode = new JSONObject(response);
                    // Only code 200 updates the cache; any other code just shows the server's msg.
                    if (jsonMainNode.getInt("code") == 200) {
                        // Opens a transaction that the finally block commits, so it is closed even
                        // if reading msg throws after the writes.
                        mRealm.beginTransaction();
                        Constant.appObj.setName(mEditFullName.getText().toString());
                        Constant.appObj.setCellNumber(mEditCellNo.getText().toString());
                        Constant.appObj.setZipCode(etZipCode.getText().toString());
                        Constant.appObj.setMilitary(radioYesMilitary.isChecked());
                        // An empty password field leaves the cached password unchanged, matching
                        // the request, which then omits password.
                        if (mEditPassword.getText().toString().length() > 0) {
                            Constant.appObj.setPassword(mEditPassword.getText().toString());
                        }
                        startActivity(new Intent(mContext, StepTwoActivity.class));
                        Methods.showToast(mContext, jsonMainNode.getString("msg"));

                    } else {
                        Methods.showToast(mContext, jsonMainNode.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    pDialog.dismiss();
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("full_name", mEditFullName.getText().toString());
                params.put("email", mEditEmail.getText().toString());
                params.put("zip_code", etZipCode.getText().toString());
                // Military is sent as 1 for yes and 2 for no.
                params.put("military", radioYesMilitary.isChecked() ? "1" : "2");
                params.put("cell_number", mEditCellNo.getText().toString());
                params.put("user_id", userId);
                // Both zone values come from showDialog. If no zone was picked this session,
                // gmt_diff is 0 and gmt_zone is empty, even when textForSpinn shows the zone
                // loaded from the server.
                params.put("gmt_diff", String.valueOf(sendingTimeZoneDiff));
                if (text != null) {
                    params.put("gmt_zone", text);
                } else {
                    params.put("gmt_zone", "");
                }
                if (mEditPassword.getText().toString().length() > 0) {
                    params.put("password", mEditPassword.getText().toString());
                }
                return params;
            }
        };
        VolleySingleton.getInstance(mContext).addToRequestQueue(call);
    }

    /**
     * Posts user_id and, on code 200, copies the first entry of the Profile array into the cached
     * profile inside a Realm transaction, then refreshes the form with loadUserData. Other codes
     * and network errors change nothing, and no loader is shown. A missing key stops the copy part
     * way, and the finally block still commits the fields already set.
     */
    private void getUpdatedUserProfile(final String userId) {
        Log.v(TAG, "Get Profile called and Url: " + WebServices.getCallForSingleUserDetail());
        StringRequest call = new StringRequest(Request.Method.POST, WebServices.getCallForSingleUserDetail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e(TAG, "Response is: " + response);
                    JSONObject jsonMainNode = new JSONObject(response);
                    if (jsonMainNode.getInt("code") == 200) {
                        JSONArray jsonArray = jsonMainNode.getJSONArray("Profile");
                        JSONObject jsonProfile = jsonArray.getJSONObject(0);

                        mRealm.beginTransaction();
                        Constant.appObj.setName(jsonProfile.optString("full_name", ""));
                        Constant.appObj.setZipCode(jsonProfile.optString("zip_code", ""));
                        // The string 1 means military, user_type 1 means barber, and a cell_number
                        // holding the literal text null becomes empty.
                        Constant.appObj.setMilitary(jsonProfile.getString("military").equals("1"));
                        Constant.appObj.setCellNumber(!jsonProfile.getString("cell_number").equals("null") ? jsonProfile.getString("cell_number") : "");
                        Constant.appObj.setBarberNumber(jsonProfile.getString("barber_number"));
                        Constant.appObj.setBarber(jsonProfile.getString("user_type").equals("1"));

                        // The zone label changes only when gmt_zone is neither empty nor the text
                        // null; otherwise it keeps its current text.
                        if (!(jsonProfile.getString("gmt_zone").isEmpty())) {
                            if (!(jsonProfile.getString("gmt_zone").equals("null"))){
                                textForSpinn.setText(jsonProfile.getString("gmt_zone"));
                            }
                        }

                        loadUserData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the transaction opened above even if a read failed.
                    if (mRealm.isInTransaction()) {
                        mRealm.commitTransaction();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);

                return params;
            }
        };
        VolleySingleton.getInstance(mContext).addToRequestQueue(call);
    }

        /**
         * Display name or ID last clicked in either zone dialog, sent as gmt_zone; it is null
         * until a click.
         */
        String text;
    /**
     * Picker over the raw zone IDs in idArray, with a search box that filters the list. OK copies
     * the last clicked ID into textForSpinn, and Cancel just closes the dialog.
     */
    public void showDialog_old() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.zone_dialog_layout);
        dialog.setTitle("Select Zone");
        dialog.setCancelable(true);

        final EditText searchText = dialog.findViewById((R.id.edtSearch));
        final ListView zoneList = dialog.findViewById(R.id.listZones);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, idArray);
        zoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        zoneList.setAdapter(arrayAdapter);
        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text = (String) zoneList.getItemAtPosition(position);

            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs asynchronously and changes positions, so the click handler reads
                // the item from the list rather than indexing idArray.
                arrayAdapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        Button okBtn = dialog.findViewById(R.id.okBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textForSpinn.setText(text);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Same picker, built over timeName. Clicking a name sets text and looks up its offset for
     * sendingTimeZoneDiff; OK shows the name in textForSpinn.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.zone_dialog_layout);
        dialog.setTitle("Select Zone");
        dialog.setCancelable(true);

        final EditText searchText = dialog.findViewById((R.id.edtSearch));
        final ListView zoneList = dialog.findViewById(R.id.listZones);
        // The adapter wraps timeName, which getTime fills after this method returns and then
        // announces with notifyDataSetChanged. arrayAdapterTime must therefore be set here before
        // that call.
        arrayAdapterTime = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, timeName);
        zoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        zoneList.setAdapter(arrayAdapterTime);
        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads the filtered, sorted list, so this position cannot be
                // used to index allTimeZones.
                text = (String) zoneList.getItemAtPosition(position);
                Log.i(TAG, "selected text: " + text + " and position is: " + position);

                // Look up the raw offset of the selected zone by its display name
                for (int i = 0; i < allTimeZones.size(); i++) {
                    // If more than one ID has this display name, the first one in ID order decides
                    // the offset. For example, an offset of -18000000 gives 300.
                    if (text.equalsIgnoreCase(allTimeZones.get(i).timeZoneName)){
                        int minutes = Integer.parseInt(allTimeZones.get(i).timeZoneDiff);
                        // timeZoneDiff holds the raw offset in milliseconds, as getTime stores it,
                        // so the value here is that offset negated in minutes. For example,
                        // 3600000 gives -60.
                        sendingTimeZoneDiff = ((minutes * -1) / 60000);
                        Log.i(TAG, "diff: " + sendingTimeZoneDiff);
                        break;
                    }
                }

            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                arrayAdapterTime.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button cancelBtn = dialog.findViewById(R.id.cancelBtn);
        Button okBtn = dialog.findViewById(R.id.okBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing was clicked, text still holds an earlier pick or null.
                textForSpinn.setText(text);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Rebuilds both lists from scratch on each tap, so repeated taps add no duplicates. The dialog
     * is shown first so that arrayAdapterTime exists; the loop then fills the list it reads, and
     * the final sort and notify refresh it.
     */
    private void getTime() {
        timeName.clear();
        allTimeZones.clear();
        String[] availableIDs = TimeZone.getAvailableIDs();


        showDialog();
        //---all possible timezone ids...
        for (int i = 0; i < availableIDs.length; i++) {

            System.out.println("Availalbe ids.................." + availableIDs[i]);

            TimeZone tz = TimeZone.getTimeZone(availableIDs[i]);
            Log.e("time zone. ", "" + tz.getDisplayName());
            Log.e("savings. ", "" + tz.getDSTSavings());
            Log.e("offset. ", "" + tz.getRawOffset());

            // IDs with no slash, such as UTC, are left out of both lists.
            if (!availableIDs[i].matches(".*/.*")) {
                continue;
            }

            String timeZonePretty =
                    availableIDs[i].replaceAll(".*/", "").replaceAll("_", " ");
            // hours and minutes are used only in the log line. For an ID Region/Some_City with a
            // raw offset of -12600000, hours is 3 and minutes is abs(-210) % 60 = 30, logged as
            // (UTC - 03:30) Some City.
            int hours = Math.abs(tz.getRawOffset()) / (60 * 60 * 1000);
            int minutes = Math.abs(tz.getRawOffset() / (60 * 1000)) % 60;

            Log.e("timeZonePretty", String.format("(UTC %s %02d:%02d) %s",
                    tz.getRawOffset() >= 0 ? "+" : "-", hours, minutes, timeZonePretty));


            // Each kept ID adds one model and one name, so both lists grow together. The offset is
            // stored as a millisecond string that showDialog parses.
            TimeZoneModel timeZoneModel=new TimeZoneModel();
            timeZoneModel.timeZoneName=tz.getDisplayName();
            timeZoneModel.timeZoneDiff=String.valueOf(tz.getRawOffset());

            timeName.add(tz.getDisplayName());
            allTimeZones.add(timeZoneModel);


        }

        // Only timeName is sorted, ignoring case; allTimeZones keeps ID order.
        Collections.sort(timeName, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        // Tells the open dialog's adapter that timeName now holds the full list.
        arrayAdapterTime.notifyDataSetChanged();
    }

    public interface iProfileUpdate {
        void onProfileUpdate(boolean updateButton);
    }

}
