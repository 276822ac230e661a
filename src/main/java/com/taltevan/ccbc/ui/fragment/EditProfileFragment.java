/*
 * Lets the signed-in user view and edit their profile, with a time zone picker shown only to
 * barbers. On creation the fields are filled from the shared appObj record, and a POST then
 * fetches the latest profile, writes it into appObj inside a Realm transaction and copies it back
 * into the fields. Tapping the zone label builds a sorted list of zone display names and opens a
 * searchable dialog; a tap in that list sets selectedZone and sendingTimeZoneDiff, which the
 * update request reads. The update button validates the form, POSTs it, and on a 200 code stores
 * the new values in appObj. The host activity must implement iProfileUpdate, which both requests
 * call on success.
 */
package com.taltevan.ccbc.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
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

import static utils.Constant.appObj;

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    EditText etZipCode;
    RadioButton radioYesMilitary, radioNoMilitary;
    TextView textForSpinn;
    private Spinner spinnerAvailableID;
    private ArrayAdapter<String> idAdapter;
    String[] idArray;
    LinearLayout linearProfile;
    private Realm mRealm;
    private String TAG = getClass().getSimpleName();
    private TextView mEditEmail, mBtnUpdate;
    private Activity mContext;
    private EditText mEditFullName, mEditPassword, mEditCellNo;
    private iProfileUpdate IUpdateProfile;
    /**
     * Offset east of GMT in minutes of the last zone picked in the spinner, e.g. 330 for a +05:30
     * zone; it is only logged, since the request sends sendingTimeZoneDiff.
     */
    int sendingTime = 0;
    /**
     * Minutes with the opposite sign to the zone offset, set by a tap in showDialog; stays 0 until
     * such a tap.
     */
    int sendingTimeZoneDiff = 0;
    private SimpleDateFormat sdf;
    private Date resultdate;
    private Calendar current;
    /**
     * Epoch milliseconds set by getGMTTime, shifted by the spinner listener for printing and then
     * reset to 0.
     */
    private long miliSeconds;
    String selectedZone;
    ArrayAdapter<String> arrayAdapterTime;
    String timeZoneName = "";
    /**
     * Built in zone id order by getTime, while timeName is sorted afterwards, so the two lists are
     * matched by name, never by position.
     */
    ArrayList<TimeZoneModel> allTimeZones = new ArrayList<>();
    /**
     * Boxed flag read by the spinner listener to drop its first selection report.
     */
    Boolean isFirstTime = true;
    /**
     * Backing list of the adapter in showDialog; getTime clears and refills it in place so that
     * adapter sees the new items.
     */
    ArrayList<String> timeName = new ArrayList<>();
    /**
     * Accepts an optional one to three digit country code with an optional plus, then 3, 3 and 4
     * digits split by optional spaces, dots, dashes or parentheses, and an optional " x"
     * extension; "+1 (555) 123-4567 x12" matches.
     */
    private String regixNOTUS = "^\\s*(?:\\+?(\\d{1,3}))?[-. (]*(\\d{3})[-. )]*(\\d{3})[-. ]*(\\d{4})(?: *x(\\d+))?\\s*$";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views used by initializeViews (etZipCode, the radio buttons, textForSpinn) are looked up
        // before it runs, because it sets fonts on them and fills them at once.
        View mView = inflater.inflate(R.layout.fragment_my_profile, container, false);
        AndroidThreeTen.init(getContext());

        etZipCode = mView.findViewById(R.id.etZipCode);
        radioNoMilitary = mView.findViewById(R.id.radioNoMilitary);
        radioYesMilitary = mView.findViewById(R.id.radioYesMilitary);
        textForSpinn = mView.findViewById(R.id.textForSpinn);
        spinnerAvailableID = mView.findViewById(R.id.availableID);
        linearProfile = mView.findViewById(R.id.linearProfile);
        // Hides the section for non-barbers; isValidate also asks for a zone only when the user is
        // a barber.
        if(!appObj.isBarber()){
            linearProfile.setVisibility(View.GONE);
        }

        textForSpinn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTime();
            }
        });

        // mContext and mRealm must be set before initializeViews, which uses them for fonts,
        // toasts, the loader and the Realm writes in the profile fetch.
        mContext = getActivity();
        mRealm = RealmSingleton.getRealM(mContext);
        initializeViews(mView);
        addListnersToObjects();

        // sdf has to exist before getGMTTime below, which formats with it.
        idArray = TimeZone.getAvailableIDs();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        // UI components initialization
        idAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, idArray);
        idAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAvailableID.setAdapter(idAdapter);
        // A spinner normally reports its initial selection once after layout, without user
        // action. That first report is skipped, so the stored time zone is not replaced by the
        // first id.
        getGMTTime();
        spinnerAvailableID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstTime) {
                    isFirstTime = false;
                    return;
                }
                getGMTTime();
                final String selectedItem = (String) parent.getItemAtPosition(position);
                TimeZone tz = TimeZone.getTimeZone(selectedItem);

                timeZoneName = spinnerAvailableID.getSelectedItem().toString();
                Log.i(TAG, " Zone Name: " + timeZoneName);
                // appObj setters run only inside a Realm write transaction, which is opened here
                // and committed right after the single change.
                mRealm.beginTransaction();
                appObj.setTimeZone(selectedItem);
                if (mRealm.isInTransaction()) {
                    mRealm.commitTransaction();
                }


                // For a zone with raw offset 19800000 ms this gives minutes 330, hr 5 and min 30,
                // so sendingTime is 330; for -19800000 it gives -330, -5 and -30, so sendingTime
                // is -330.
                int minutes = tz.getRawOffset() / 60000;
                int hr = minutes / 60;
                int min = minutes % 60;

                // getGMTTime was called just above, so miliSeconds holds the current instant;
                // adding the zone offset only feeds the printed line.
                miliSeconds = miliSeconds + tz.getRawOffset();
                resultdate = new Date(miliSeconds);
                System.out.println(sdf.format(resultdate));


                sendingTime = hr * 60 + min;
                Log.i(TAG, "Time Zone is: GMT " + hr + "." + min);
                Log.i(TAG, "sendingTime " + sendingTime);
                miliSeconds = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return mView;
    }

    /**
     * Sets miliSeconds and resultdate to the current instant. The calendar's zone is GMT, whose
     * raw offset is 0 and which has no daylight time, so the subtraction below takes away 0.
     */
    private void getGMTTime() {
        // Create a Calendar object with the desired date and time zone.
        current = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        // Gets the number of milliseconds since January 1, 1970, 00:00:00 GMT represented by this Calendar object.
        miliSeconds = current.getTimeInMillis();
        TimeZone tz = current.getTimeZone();
        // Get the current offset in milliseconds from UTC.
        int offsetInMillis = tz.getRawOffset();
        //If the given time zone is in daylight saving time, returns the daylight saving time savings in milliseconds, 0 otherwise.
        if (tz.inDaylightTime(new Date())) offsetInMillis += tz.getDSTSavings();
        // Subtract the offset from the milliseconds.
        miliSeconds -= offsetInMillis;


        resultdate = new Date(miliSeconds);
        Log.i(TAG, "From Function: " + sdf.format(resultdate));
    }


    /**
     * Checks against the platform's general phone pattern, whereas isValidate tests regixNOTUS.
     */
    private boolean validPhone(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Fields are first filled from the cached appObj, then the fetch refills them once the server
     * answers, so cached values show while it is pending.
     */
    private void initializeViews(View mView) {
        mEditFullName = mView.findViewById(R.id.editFullName);
        mEditEmail = mView.findViewById(R.id.editEmail);
        mEditPassword = mView.findViewById(R.id.editPassword);
        mEditCellNo = mView.findViewById(R.id.editCellNo);
        mBtnUpdate = mView.findViewById(R.id.btnUpdate);

        Methods.Set_Font_Style(mContext, mBtnUpdate, Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext, mEditFullName, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, etZipCode, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditEmail, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditPassword, Constant.FONT_EDITTEXT);
        Methods.Set_Font_Style(mContext, mEditCellNo, Constant.FONT_EDITTEXT);

        loadUserData();

        getUpdatedUserProfile(appObj.getUserId());
    }


    /**
     * Copies appObj into the fields; it runs again after each successful fetch, overwriting
     * anything typed meanwhile.
     */
    private void loadUserData() {
        mEditFullName.setText(appObj.getName());
        etZipCode.setText(appObj.getZipCode());
        // Both radio buttons are set explicitly, so the result does not depend on them being in
        // one group.
        if (appObj.isMilitary()) {
            radioYesMilitary.setChecked(true);
            radioNoMilitary.setChecked(false);
        } else {
            radioYesMilitary.setChecked(false);
            radioNoMilitary.setChecked(true);
        }
        mEditEmail.setText(appObj.getEmail());
        mEditCellNo.setText(appObj.getCellNumber());
        // The stored password is put back into the field, so when it is not empty it is sent again
        // with each update.
        mEditPassword.setText(appObj.getPassword());
    }


    private void addListnersToObjects() {
        mBtnUpdate.setOnClickListener(this);
    }


    //validation
    private boolean isValidate() {

        // Checks run in this order and stop at the first failure, which shows a toast and moves
        // focus to that field; email is not checked.
        if (Methods.isEmpty(mEditFullName)) {
            Methods.showToast(mContext, "Name required");
            mEditFullName.requestFocus();
            return false;
        } else if (Methods.isEmpty(mEditCellNo)) {
            Methods.showToast(mContext, "Enter phone number");
            mEditCellNo.requestFocus();
            return false;
        } else if(!mEditCellNo.getText().toString().matches(regixNOTUS)){
            Methods.showToast(mContext, "Please enter valid phone number");
            mEditCellNo.requestFocus();
            return false;
        }else if (appObj.isBarber() && textForSpinn.getText().toString().equalsIgnoreCase("Select Zone")) {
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
    public void onClick(View mView) {

        // The click handler is shared, so the view is compared by reference to the update button.
        if (mView == mBtnUpdate) {

            //validation
            if (isValidate()) {
                Methods.hideSoftKeyboard(mContext, mView);
                doCallForUpdateProfile(appObj.getUserId());
            }
        }

    }

    /**
     * Sends the form to the edit endpoint and, on code 200, stores the same values in appObj and
     * tells the host with true. A non-200 code shows the server's msg; a network error goes to
     * Methods.APIError.
     */
    private void doCallForUpdateProfile(String userId) {

        Log.v(TAG, "userId: " + userId);
        Log.v(TAG, "full_name: " + mEditFullName.getText().toString());
        Log.v(TAG, "email: " + mEditEmail.getText().toString());
        Log.v(TAG, "cell_number: " + mEditCellNo.getText().toString());
        Log.v(TAG, "gmt_zone: " + timeZoneName);
        Log.i(TAG, "minutes params: " + String.valueOf(sendingTime));
        Log.i(TAG, "minutes before function: " + String.valueOf(sendingTime));
        // The loader is dismissed in the finally block or the error listener, so it closes on
        // every outcome.
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        Log.i(TAG, "update Profile Url: " + WebServices.getCallForEditProfile());

        StringRequest mRequest = new StringRequest(Request.Method.POST, WebServices.getCallForEditProfile(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.e("abc", "response: " + response);

                            JSONObject mJsonObject = new JSONObject(response);

                            // The Realm transaction opens only on code 200; the finally block
                            // commits it, so it is closed even if getString("msg") throws.
                            if (mJsonObject.getInt("code") == 200) {

                                mRealm.beginTransaction();
                                appObj.setName(mEditFullName.getText().toString());
                                appObj.setCellNumber(mEditCellNo.getText().toString());
                                appObj.setZipCode(etZipCode.getText().toString());
                                appObj.setMilitary(radioYesMilitary.isChecked());

                                // An empty password field leaves the stored password unchanged,
                                // matching getParams, which then omits the field.
                                if (mEditPassword.getText().toString().length() > 0) {
                                    appObj.setPassword(mEditPassword.getText().toString());
                                }

                                // The host is told before the transaction commits in the finally
                                // block below.
                                if (IUpdateProfile != null) IUpdateProfile.onProfileUpdate(true);

                                Methods.showToast(mContext, mJsonObject.getString("msg"));

                            } else {
                                Methods.showToast(mContext, mJsonObject.getString("msg"));
                            }

                        } catch (JSONException mException) {
                            mException.printStackTrace();
                        } finally {
                            dialog.dismiss();
                            if (mRealm.isInTransaction()) {
                                mRealm.commitTransaction();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No Realm transaction is opened on this path, so only the loader has to
                        // be closed.
                        Methods.APIError(mContext, error);
                        dialog.dismiss();
                    }
                }
        ) {

            // Volley calls getParams when it builds the request body, so field values are read
            // then, not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("full_name", mEditFullName.getText().toString());
                params.put("email", mEditEmail.getText().toString());
                params.put("cell_number", mEditCellNo.getText().toString());
                params.put("user_id", userId);
                params.put("zip_code", etZipCode.getText().toString());
                // Sent as "true" or "false", while the fetch reads this flag as "1" for yes.
                params.put("military", String.valueOf(radioYesMilitary.isChecked()));
                // 0 unless a zone was tapped in showDialog, e.g. -60 after picking a +01:00 zone.
                params.put("gmt_diff", String.valueOf(sendingTimeZoneDiff));

                // selectedZone holds the last item tapped in a zone dialog. It is set on tap even if the
                // dialog was then cancelled, and is sent as "" when nothing was tapped.
                if (selectedZone != null)
                    params.put("gmt_zone", selectedZone);
                else params.put("gmt_zone", "");
                if (mEditPassword.getText().toString().length() > 0) {
                    params.put("password", mEditPassword.getText().toString());
                }
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(mRequest);
    }


    /**
     * Fetches the user's profile by id and, on code 200, writes the first entry of the "Profile"
     * array into appObj, calls the host with false and refills the fields.
     */
    private void getUpdatedUserProfile(final String userId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        Log.v(TAG, "Get Profile called and Url: " + WebServices.getCallForSingleUserDetail());

        StringRequest mRequest = new StringRequest(Request.Method.POST, WebServices.getCallForSingleUserDetail(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.e(TAG, "Response is: " + response);

                            JSONObject mJsonObject = new JSONObject(response);

                            if (mJsonObject.getInt("code") == 200) {
                                JSONArray mJsonArray = mJsonObject.getJSONArray("Profile");
                                // Only the first element is read; an empty array throws a
                                // JSONException, which is caught below with no change to appObj.
                                JSONObject mJSONObject = mJsonArray.getJSONObject(0);

                                mRealm.beginTransaction();
                                appObj.setName(mJSONObject.optString("full_name", ""));
                                // A cell number of the text "null" is stored as an empty string.
                                appObj.setCellNumber(mJSONObject.getString("cell_number").equals("null") ? "" : mJSONObject.getString("cell_number"));
                                appObj.setZipCode(mJSONObject.optString("zip_code", ""));
                                // The server answers "1" for yes, as login and signup read it.
                                appObj.setMilitary(mJSONObject.getString("military").equals("1"));
                                appObj.setBarberNumber(mJSONObject.getString("barber_number"));
                                // A user_type of "1" marks a barber; any other value clears the
                                // flag.
                                appObj.setBarber(mJSONObject.getString("user_type").equals("1"));
                                if (IUpdateProfile != null) IUpdateProfile.onProfileUpdate(false);

                                // The label keeps its current text when gmt_zone is empty or the
                                // text "null"; gmt_zone is not stored in appObj here.
                                if (mJSONObject.getString("gmt_zone").isEmpty() == false && mJSONObject.getString("gmt_zone").equals("null") == false) {
                                    textForSpinn.setText(mJSONObject.getString("gmt_zone"));
                                }

                                loadUserData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on any exception, so a transaction opened above
                            // is always committed before the loader closes.
                            if (mRealm.isInTransaction()) {
                                mRealm.commitTransaction();
                            }
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch only closes the loader, leaving the cached values in the
                        // fields.
                        dialog.dismiss();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                return params;
            }
        };

        VolleySingleton.getInstance(mContext).addToRequestQueue(mRequest);
    }


    // update Edit Screen Interface
    public interface iProfileUpdate {
        /**
         * Called with true after the server accepts an update and with false after a fetch has
         * refreshed appObj.
         */
        void onProfileUpdate(boolean updateButton);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement iProfileUpdate makes attaching fail with a
        // RuntimeException.
        if (context instanceof iProfileUpdate) {
            IUpdateProfile = (iProfileUpdate) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so responses that arrive after detach skip the host through the null checks in
        // both listeners.
        IUpdateProfile = null;
    }

    /**
     * This lists raw ids from idArray. Tapping one sets selectedZone but not sendingTimeZoneDiff.
     */
    public void showDialog_old() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.zone_dialog_layout);
        dialog.setTitle("Select Zone");
        dialog.setCancelable(true);

        final EditText edtText = dialog.findViewById(R.id.edtSearch);
        final ListView lv = dialog.findViewById(R.id.listZones);
        // The adapter's filter narrows the list as the user types, so tap positions refer to the
        // filtered list, which is why the item is read from lv.
        final ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_single_choice, idArray);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lv.setAdapter(arrayAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectedZone = (String) lv.getItemAtPosition(i);
            }
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                arrayAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Button btnOk, btnCancel;
        btnCancel = dialog.findViewById(R.id.cancelBtn);
        btnOk = dialog.findViewById(R.id.okBtn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textForSpinn.setText(selectedZone);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the zone dialog over timeName; getTime calls it before filling that list, then
     * notifies arrayAdapterTime so the rows appear.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.zone_dialog_layout);
        dialog.setTitle("Select Zone");
        dialog.setCancelable(true);

        final EditText edtText = dialog.findViewById(R.id.edtSearch);
        final ListView lv = dialog.findViewById(R.id.listZones);
        // arrayAdapterTime must be set here before getTime calls notifyDataSetChanged on it.
        arrayAdapterTime = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, timeName);

        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(arrayAdapterTime);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedZone = (String) lv.getItemAtPosition(position);
                Log.i(TAG, "selected text: " + selectedZone + " and position is: " + position);
                // Linear search by display name ignoring case; the first zone with that name wins,
                // since several ids can share one display name.
                for (int i = 0; i < allTimeZones.size(); i++) {
                    if (selectedZone.equalsIgnoreCase(allTimeZones.get(i).timeZoneName)) {
                        int rawOffset = Integer.parseInt(allTimeZones.get(i).timeZoneDiff);
                        // rawOffset is the raw offset in milliseconds. It is negated and turned
                        // into minutes, so +01:00 (3600000) gives -60 and -05:00 (-18000000) gives
                        // 300.
                        sendingTimeZoneDiff = (-1 * (rawOffset)) / (60000);
                        Log.i(TAG, "diff: " + sendingTimeZoneDiff);
                        break;
                    }
                }
            }
        });

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                arrayAdapterTime.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Button btnOk, btnCancel;
        btnCancel = dialog.findViewById(R.id.cancelBtn);
        btnOk = dialog.findViewById(R.id.okBtn);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label shows selectedZone, which may be null when nothing was tapped.
                textForSpinn.setText(selectedZone);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getTime() {
        timeName.clear();
        allTimeZones.clear();

        // showDialog runs before the loop because it creates arrayAdapterTime, which the notify
        // call at the end needs.
        String zones[] = TimeZone.getAvailableIDs();
        showDialog();

        for (int i = 0; i < zones.length; i++) {
            System.out.println("Availalbe ids.................." + zones[i]);
            TimeZone tz = TimeZone.getTimeZone(zones[i]);
            Log.e("time zone. ", "" + tz.getDisplayName());
            Log.e("savings. ", "" + tz.getDSTSavings());
            Log.e("offset. ", "" + tz.getRawOffset());
            // Only ids with a slash are kept, such as "Europe/Paris"; ids like "UTC" are dropped.
            if (zones[i].matches(".*/.*")) {
                String timeZonePretty = zones[i].replaceAll(".*/", "").replaceAll("_", " ");

                // For "America/St_Johns" at -12600000 ms, hours is 3 and minutes is 210 % 60 = 30,
                // giving "(UTC - 03:30) St Johns"; this text is only logged.
                int hours = Math.abs(tz.getRawOffset()) / (60 * 60 * 1000);
                int minutes = Math.abs(tz.getRawOffset() / 60 / 1000) % 60;
                timeZonePretty = String.format("(UTC %s %02d:%02d) %s", ((tz.getRawOffset() >= 0 ? "+" : "-")), hours, minutes, timeZonePretty);
                Log.e("timeZonePretty", timeZonePretty);

                TimeZoneModel timeZoneModel = new TimeZoneModel();
                // The list shows getDisplayName, and the raw offset is kept as a decimal string
                // for showDialog to parse.
                timeZoneModel.timeZoneName = tz.getDisplayName();
                timeZoneModel.timeZoneDiff = String.valueOf(tz.getRawOffset());
                timeName.add(tz.getDisplayName());
                allTimeZones.add(timeZoneModel);
            }
        }
        // Sorted ignoring case for display; allTimeZones keeps id order, since lookups are by
        // name.
        Collections.sort(timeName, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareToIgnoreCase(o2);
            }
        });
        // Redraws the dialog's list after it was refilled in place.
        arrayAdapterTime.notifyDataSetChanged();
    }
}
