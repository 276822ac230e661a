/*
 * Shows the settings screen, where each row opens another activity and most rows are hidden for
 * users who are not barbers. Server data feeds it through POST requests on the shared
 * VolleySingleton queue: an unread-notification count for a badge, an appointment or walk-in
 * setting for a radio group, and, for clients, a payment flag that decides whether the client
 * payment row appears. Changing the radio group posts the new setting back as "1" or "2". Tapping
 * the services row first asks the server for the barber's services and then opens either a list or
 * a create screen. Each request shows a loader from Methods.getLoader and closes it in both the
 * success and the error callback.
 */
package com.taltevan.ccbc.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.CodeActivity;
import com.taltevan.ccbc.ui.Activities.CustomSplashActivity;
import com.taltevan.ccbc.ui.AppointmentTypes.AppointmentTypes;
import com.taltevan.ccbc.ui.ContactList.ContactListActivity;
import com.taltevan.ccbc.ui.InfoTutorial.ApptTutorialActivity;
import com.taltevan.ccbc.ui.InfoTutorial.InfoTutorialActivity;
import com.taltevan.ccbc.ui.InfoTutorial.SplashTutorialActivity;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCode;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCodeClient;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.taltevan.ccbc.ui.Notification.NotificationActivity;
import com.taltevan.ccbc.ui.Payment.PaymentCard;
import com.taltevan.ccbc.ui.Payment.PaymentOption;
import com.taltevan.ccbc.ui.Payment.PayoutActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Activity.MainPaymentNotiActivity;
import com.taltevan.ccbc.ui.Reminders.ReminderActivity;
import com.taltevan.ccbc.ui.Services.CreateService;
import com.taltevan.ccbc.ui.Services.ServicesDisplay;
import com.taltevan.ccbc.ui.ShopHours.ShopHourActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Fragment for the first screen of the settings
 * @see Fragment
 * @see android.view.View.OnClickListener
 */
public class SettingsPageOne extends Fragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate; the two must stay identical or
     * the parameters come back null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    int bit;
    /**
     * Built from the runtime class, so the tag follows the class name if it is renamed or
     * subclassed.
     */
    private String TAG = getClass().getSimpleName();



    private String mParam1;
    private String mParam2;

    private LinearLayout reminder;
    private LinearLayout appointment;
    private LinearLayout addServices;
    private LinearLayout customSplash;
    private LinearLayout shopHours;
    private LinearLayout loyalty;
    private LinearLayout notification;
    private LinearLayout contactLinear;
    /**
     * Unread-count badge: hidden as soon as the view is inflated, and shown with the server's text
     * only when a count request answers with code 200.
     */
    private TextView serviceNot;
    private RadioButton radioAppt;
    private RadioButton radioWalkIn;
    private RadioGroup radioGroupAppts;
    /**
     * Container of the appointment/walk-in radio group, hidden as a whole for non-barbers.
     */
    private LinearLayout radioLinear;
    private LinearLayout paymentMethod;
    private LinearLayout paymentClient;
    private LinearLayout setUpBarberCode;
    private LinearLayout payoutLay;
    private LinearLayout revenueReportLay;
    /**
     * The three info icons each open a tutorial activity from onClick.
     */
    ImageView notiInfoScreen;
    ImageView apptInfoScreen;
    ImageView splashInfoScreen;

    /**
     * Barber number captured in onCreateView; onClick sends it as barber_id when the services row
     * is tapped.
     */
    String barberid;


    public SettingsPageOne() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the arguments bundle rather than in fields, so the system can restore
     * them when it recreates the fragment with the empty constructor; onCreate copies them into
     * mParam1 and mParam2.
     */
    public static SettingsPageOne newInstance(String param1, String param2) {
        SettingsPageOne fragment = new SettingsPageOne();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate fragment called");

        // Arguments are null when the fragment is built with the plain constructor, and then both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settingspageone, container, false);
        Log.i(TAG, "On Create View called");

       // All these lookups depend on ids in fragment_settingspageone; a missing id yields null and
       // a NullPointerException at the first setVisibility or setOnClickListener below.
       notiInfoScreen = view.findViewById(R.id.notiInfoScreen);
       apptInfoScreen = view.findViewById(R.id.apptInfoScreen);
       splashInfoScreen = view.findViewById(R.id.splashInfoScreen);
        reminder = view.findViewById(R.id.setRemainder);
        appointment = view.findViewById(R.id.appoint);
        addServices = view.findViewById(R.id.addServices);
        shopHours = view.findViewById(R.id.shopHours);
        loyalty = view.findViewById(R.id.loyalty);
        notification = view.findViewById(R.id.notification);
        customSplash = view.findViewById(R.id.customSplash);
        contactLinear= view.findViewById(R.id.contactLinear);
        serviceNot = view.findViewById(R.id.serviceNot);
        serviceNot.setVisibility(View.GONE);
        radioGroupAppts = view.findViewById(R.id.radioGroupAppts);
        radioAppt = view.findViewById(R.id.radioAppt);
        radioWalkIn = view.findViewById(R.id.radioWalkIn);
        radioLinear = view.findViewById(R.id.radioLinear);
        paymentMethod = view.findViewById(R.id.paymentMethod);
        paymentClient = view.findViewById(R.id.paymentClient);
        setUpBarberCode = view.findViewById(R.id.setUpBarberCode);
        payoutLay = view.findViewById(R.id.payoutLay);
        revenueReportLay = view.findViewById(R.id.revenueReportLay);

        // Captured once per view creation, so a later change in Constant.appObj is not seen by the
        // services request until the view is rebuilt.
        barberid = Constant.appObj.getBarberNumber();
        Log.i(TAG, "barber number: " + Constant.appObj.getBarberNumber());
        // Only the rows listed in the else branch are hidden for non-barbers; the appointment row,
        // the notification row, the client payment row and the three info icons keep whatever
        // visibility the layout gives them.
        if (Constant.appObj.isBarber()) {
            addServices.setVisibility(View.VISIBLE);

        }
        else {
            addServices.setVisibility(View.GONE);
            reminder.setVisibility(View.GONE);
            shopHours.setVisibility(View.GONE);
            loyalty.setVisibility(View.GONE);
            contactLinear.setVisibility(View.GONE);
            radioLinear.setVisibility(View.GONE);
            customSplash.setVisibility(View.GONE);
            paymentMethod.setVisibility(View.GONE);
            setUpBarberCode.setVisibility(View.GONE);
            payoutLay.setVisibility(View.GONE);
            revenueReportLay.setVisibility(View.GONE);
        }


        // Every row shares this fragment as its click listener, and onClick tells them apart by
        // comparing view references.
        notiInfoScreen.setOnClickListener(this);
        apptInfoScreen.setOnClickListener(this);
        splashInfoScreen.setOnClickListener(this);
        reminder.setOnClickListener(this);
        loyalty.setOnClickListener(this);
        shopHours.setOnClickListener(this);
        appointment.setOnClickListener(this);
        addServices.setOnClickListener(this);
        notification.setOnClickListener(this);
        customSplash.setOnClickListener(this);
        contactLinear.setOnClickListener(this);
        paymentMethod.setOnClickListener(this);
        paymentClient.setOnClickListener(this);
        setUpBarberCode.setOnClickListener(this);
        payoutLay.setOnClickListener(this);
        revenueReportLay.setOnClickListener(this);

        // Clients fetch their count by user id and the payment flag by the barber id held in
        // Singleton; barbers fetch their count by barber number and never request payment info, so
        // this code never changes the visibility of paymentClient for them.
        if (!Constant.appObj.isBarber()) {
            total_unread_notifications(Constant.appObj.getUserId());
            Log.i(TAG, "barber: " + Singleton.getInstance().getBarber_Id());
            get_barber_paypal_info(Singleton.getInstance().getBarber_Id());
        }

        else {
            total_unread_notifications_barber(Constant.appObj.getBarberNumber());
        }

        // Runs for every user, keyed by user id. Its answer checks one radio button, and it is the
        // only code that does so on load.
        get_barber_setting_bit(Constant.appObj.getUserId());



        // Volley delivers the setting-bit response later, after this listener is attached. So when
        // that response's setChecked changes the checked button, this listener fires as well and
        // posts the loaded value back through set_barber_setting.
        radioGroupAppts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

             // Button-to-bit mapping: radioAppt sends "1" and radioWalkIn sends "2", matching the
             // read side, where "2" means walk-in and any other value means appointment.
             switch(checkedId) {

                    case R.id.radioAppt:

                        // The walk-in flag from Singleton is only logged; the bit sent depends
                        // only on which button became checked.
                        Boolean value = Singleton.getInstance().getWalkIn();

                        Log.i(TAG, "value of check: " + value);
                        // The newly selected button's text turns white and the other's goes back
                        // to the unselected colour, as in the walk-in case below.
                        radioAppt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                        radioWalkIn.setTextColor(ContextCompat.getColor(getContext(), R.color.today));
                        set_barber_setting(Constant.appObj.getUserId(), "1");

                        break;

                    // Mirror of the appointment case: walk-in text turns white, appointment text
                    // goes back to the today colour, and bit "2" is sent.
                    case R.id.radioWalkIn:
                        Boolean check = Singleton.getInstance().getWalkIn();
                        Log.i(TAG, "value of check: " + check);
                        radioWalkIn.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                        radioAppt.setTextColor(ContextCompat.getColor(getContext(), R.color.today));
                        set_barber_setting(Constant.appObj.getUserId(), "2");

                        break;

                        default:

                            break;
                }
            }
        });



        return view;

    }


    /**
     * Posts barber_id and, on code 200, reads barber_payment_info.payment_bit. "1" shows the
     * client payment row and any other value hides it. Another code only logs msg, and a malformed
     * body only prints the stack trace; in both cases the row keeps its current visibility.
     */
    private void get_barber_paypal_info(String barber_id) {
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.get_barber_paypal_info(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        Log.i(TAG, "Complete URL: " + WebServices.get_barber_paypal_info());
                        loader.dismiss();
                        Log.i(TAG, jsonString);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {

                                JSONObject object = jsonObject.getJSONObject("barber_payment_info");
                                String client_status = object.getString("payment_bit");
                                // Compared as a string, so a numeric 1 in the JSON reads as "1"
                                // through getString, while "01" or "true" would hide the row.
                                if (client_status.equals("1")) {

                                    paymentClient.setVisibility(View.VISIBLE);
                                }

                                else {

                                    paymentClient.setVisibility(View.GONE);
                                    Log.i(TAG, "client status: " + client_status);
                                }

                            }

                            else {
                                Log.i(TAG, jsonObject.getString("msg"));

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Methods.APIError gets the activity and the Volley error; the loader is
                        // dismissed afterwards either way.
                        Methods.APIError(getActivity(), error);
                        loader.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("barber_id", barber_id);
                return hashMap;
            }
        };
        // Times out after Constant.requestTimeInMillis, and with zero retries the request is sent
        // once, so the backoff multiplier has no effect. The other requests here use the same
        // policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Goes through the app-wide queue from VolleySingleton, and the response callbacks run on
        // the main thread.
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }


    /**
     * The caller passes the user id, which is sent under the key barber_id. On code 200 it reads
     * data.setting_bit and checks the matching radio button with white text; any other code only
     * logs msg.
     */
    private void get_barber_setting_bit(String barber_id) {
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
                        // Dismissed before the isAdded check, so the loader closes even when the
                        // fragment has already been detached.
                        loader.dismiss();
                        // Settings left before the answer: no context to colour the options with.
                        if (!isAdded()) return;
                        Log.i(TAG, jsonString);

                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                JSONObject object = jsonObject.getJSONObject("data");
                                String bit = object.getString("setting_bit");

                                // Example: setting_bit "2" checks walk-in, while "1", "0" or an
                                // empty string all fall to the else branch and check appointment.
                                if (bit.equals("2")) {
                                    radioWalkIn.setChecked(true);
                                    radioWalkIn.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));

                                } else {
                                    radioAppt.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                                    radioAppt.setChecked(true);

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
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("barber_id", barber_id);
                return hashMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }



    /**
     * Opting in here makes the host call onPrepareOptionsMenu and onOptionsItemSelected for this
     * fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.setHasOptionsMenu(true);
    }

    /**
     * Inflates menu_home into the supplied menu each time the options menu is prepared, using the
     * host activity's inflater.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuInflater menuInflater = this.getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_home, menu);
    }

    /**
     * No item is handled here; the call to super decides what is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }



    /**
     * Checks the views in order and acts on the first reference that matches; a view matching none
     * of them does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == appointment) {
            Intent intent = new Intent(getContext(), AppointmentTypes.class);
            // Request code 1 is what onActivityResult waits for; only this row uses it.
            startActivityForResult(intent,1);

        }

        else if (v == addServices) {
            // Does not open a screen directly; the answer from get_barber_services decides whether
            // the list or the create screen opens.
            get_barber_services(barberid);


        }

        else if (v == shopHours) {
            Intent i = new Intent(getActivity(), ShopHourActivity.class);
            startActivity(i);

        }

        else if(v == loyalty) {
            // Role is checked at click time, so barbers get LoyaltyCode and everyone else
            // LoyaltyCodeClient. The row itself is only visible to barbers.
            if (Constant.appObj.isBarber()) {
                Intent intent = new Intent(getActivity(), LoyaltyCode.class);
                startActivity(intent);
            }

           else {
                Intent intent = new Intent(getActivity(), LoyaltyCodeClient.class);
                startActivity(intent);
            }



        }

        else if (v == reminder){
            Intent reminderIntent = new Intent(getActivity(), ReminderActivity.class);
            // Passes showNext as false to ReminderActivity.
            reminderIntent.putExtra("showNext", false);
            startActivity(reminderIntent);


        }

        else if (v == notification) {
            Intent intent = new Intent(getActivity(), NotificationActivity.class);
            startActivity(intent);

        }

        else if (v == customSplash) {
            Intent i = new Intent(getActivity(), CustomSplashActivity.class);
            startActivity(i);
        }

        else if (v == contactLinear) {
            Intent intent = new Intent(getActivity(), ContactListActivity.class);
            startActivity(intent);
        }

        else if (v == paymentMethod) {
            Intent intent = new Intent(getActivity(), PaymentOption.class);
            startActivity(intent);
        }

        else if (v == paymentClient) {
            Intent intent = new Intent(getActivity(), PaymentCard.class);
            startActivity(intent);
        }

        else if (v == setUpBarberCode) {
            Intent  intent = new Intent(getActivity(), CodeActivity.class);
            startActivity(intent);
        }

        else if (v == notiInfoScreen) {
            Intent intent = new Intent(getActivity(), InfoTutorialActivity.class);
            startActivity(intent);
        }

        else if (v == apptInfoScreen) {
            Intent intent =  new Intent(getActivity(), ApptTutorialActivity.class);
            startActivity(intent);
        }

        else if (v == splashInfoScreen) {
            Intent intent =  new Intent(getActivity(), SplashTutorialActivity.class);
            startActivity(intent);
        }

        else if (v == payoutLay) {
            Intent payoutActivity = new Intent(getActivity(), PayoutActivity.class);
            startActivity(payoutActivity);
        }

        else if (v == revenueReportLay) {
            Intent main_pay_activity = new Intent(getActivity(), MainPaymentNotiActivity.class);
            startActivity(main_pay_activity);
        }




    }





    /**
     * For request code 1 with RESULT_OK, calls isSettingBit on the host activity cast to Testing.
     * The host must be a Testing activity or the cast throws ClassCastException, and other request
     * codes or a cancelled result do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                ((Testing) getActivity()).isSettingBit();

            }
        }


    }

    /**
     * Posts barber_id. Code 202 with a non-empty data array opens ServicesDisplay, code 202 with
     * an empty array opens nothing, and any other code opens CreateService before logging msg.
     */
    private void get_barber_services(String barber_id) {
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_barber_services(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        Log.i(TAG, "Complete URL: " + WebServices.get_barber_services());
                        loader.dismiss();
                        // Settings left before the answer: no screen to open from here.
                        if (!isAdded()) return;
                        Log.i(TAG, jsonString);


                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int code = jsonObject.getInt("code");
                            // The success code here is 202, unlike the 200 checked by the other
                            // requests. Example: code 202 with data [] does nothing, code 202 with
                            // one service opens ServicesDisplay, and code 404 opens CreateService.
                            if (code == 202) {
                                JSONArray service_array = jsonObject.getJSONArray("data");

                                if (service_array.length() > 0) {

                                    Intent intent = new Intent(getActivity(), ServicesDisplay.class);
                                    startActivity(intent);

                                }
                            }

                            else {
                                // Started before getString("msg"), so the create screen still
                                // opens when the body lacks msg and that lookup throws
                                // JSONException.
                                Intent i = new Intent(getActivity(), CreateService.class);
                                startActivity(i);
                                Log.i(TAG, "setting fragment" + jsonObject.getString("msg"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("barber_id", barber_id);
                return hashMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }


    /**
     * Client count request, keyed by client_id. Code 200 shows data as text in the badge; any
     * other code hides the badge and logs msg. Both onCreateView and onStart call it, so on first
     * display two requests go out, each with its own loader.
     */
    private void total_unread_notifications(String client_id) {
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.total_unread_notifications(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        loader.dismiss();
                        Log.i(TAG, "SettingPageOne: " +WebServices.total_unread_notifications() );

                        loader.dismiss();
                        Log.i(TAG, jsonString);


                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                // Read with getString, so a numeric count such as 3 is shown as
                                // the text "3" exactly as the server formats it.
                                String value = jsonObject.getString("data");

                                serviceNot.setVisibility(View.VISIBLE);
                                serviceNot.setText(value);


                            }

                            else {
                                // Hidden before the msg lookup, so the badge hides even if that
                                // lookup throws.
                                serviceNot.setVisibility(View.GONE);
                                Log.i(TAG, " get notifications: " + jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("client_id", client_id);
                return hashMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }



    /**
     * Same flow as the client count, but posted to the barber endpoint with the key barber_number;
     * code 200 fills the badge and other codes hide it.
     */
    private void total_unread_notifications_barber(String barber_number) {
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.total_unread_notifications_barber(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        loader.dismiss();
                        Log.i(TAG, "SettingPageOne: " +WebServices.total_unread_notifications() );

                        loader.dismiss();
                        Log.i(TAG, jsonString);


                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                String value = jsonObject.getString("data");

                                serviceNot.setVisibility(View.VISIBLE);
                                serviceNot.setText(value);


                            }

                            else {

                                // Here msg is read before the badge is hidden, so a body without
                                // msg throws and leaves the badge visible with its old text.
                                Log.i(TAG, " get notifications: " + jsonObject.getString("msg"));
                                serviceNot.setVisibility(View.GONE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("barber_number", barber_number);
                return hashMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }






    /**
     * Posts barber_id and bit ("1" appointment, "2" walk-in). The answer is only logged, so the
     * radio buttons keep the user's choice whatever the server replies or if the request fails.
     */
    private void set_barber_setting(String barber_id, String bit) {
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.set_barber_setting(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        Log.i(TAG, "Complete URL: " + WebServices.set_barber_setting());
                        loader.dismiss();
                        Log.i(TAG, jsonString);

                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {

                                Log.i(TAG, "set Barber: " + jsonObject.getString("msg"));

                            }

                            else {
                                Log.i(TAG, "setting fragment" + jsonObject.getString("msg"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(getActivity(), error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("barber_id", barber_id);
                hashMap.put("bit", bit);

                return hashMap;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);
    }



    /**
     * Refreshes only the unread count, each time the fragment becomes visible again, for example
     * after returning from NotificationActivity. The setting bit and the payment flag are fetched
     * only in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "on Start called");

        // Same role split as onCreateView: user id for clients, barber number for barbers.
        if (!Constant.appObj.isBarber()) {
            total_unread_notifications(Constant.appObj.getUserId());
            Log.i(TAG, "barber: " + Singleton.getInstance().getBarber_Id());
        }

        else {
            total_unread_notifications_barber(Constant.appObj.getBarberNumber());

        }

    }



    /**
     * This and the remaining lifecycle callbacks only log and defer to the base class; in-flight
     * requests are not cancelled when the view is destroyed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "on Resume called");
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "on Pause fragment called");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG,"on Stop fragment called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "On Destroy fragment");
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "On destroy view");
    }
}
