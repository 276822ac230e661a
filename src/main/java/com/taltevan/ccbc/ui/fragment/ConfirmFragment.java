/*
 * Shows the appointment summary held in Singleton and, when its button is tapped, posts a booking
 * or an update of that appointment to the server. Slot ids arrive by local broadcast into
 * receivedSlotIds and comments by a second broadcast, with both receivers living from onCreate to
 * onDestroy. onClick picks one of four senders: today or walk-in slots taken from the singleton
 * and booked for the device's current day, the broadcast slots booked for the selected date, or an
 * update when the button label says so. Each sender shows a loader, dismisses it when the answer
 * comes, and on code 200 toasts the server message and finishes the host activity.
 */
package com.taltevan.ccbc.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.BaseClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ConfirmFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private final static String ARG_PARAM1 = "param1";
    private final static String ARG_PARAM2 = "param2";
    /**
     * Log tag, the class's simple name.
     */
    private String TAG = getClass().getSimpleName();
    private String mParam1;
    private String mParam2;
    private Button finalBooking;
    private TextView serviceName,serviceProvider,serviceDate,serviceTime,serviceInfo,serviceYour;
    /**
     * Slots for the plain booking and the update paths; each slot broadcast replaces the whole
     * list instead of adding to it.
     */
    ArrayList<String> receivedSlotIds = new ArrayList<>();
    /**
     * Filled on each tap for the today and walk-in paths, after being cleared first, so slots from
     * an earlier tap are not sent again.
     */
    ArrayList<String> todayListAgain = new ArrayList<>();
    int [] slot_id = {43};
    Date date;
    Map<String,String> slotMap;

    /**
     * Latest comments text from the comments broadcast; only shown, not sent, since the requests
     * read comments from Singleton.
     */
    String receiveBroadcast;
    /**
     * Replaces receivedSlotIds with the "message" extra of a "custom-event-name" broadcast. These slot
     * ids are sent for a normal booking and for an update.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            receivedSlotIds=intent.getStringArrayListExtra("message");
            Log.d("receiver", "Got message: " + receivedSlotIds);
        }
    };
    String receivedComments="";
    /**
     * Shows the "comm" extra of a "commentsBroadCast" broadcast in serviceInfo, when the fragment
     * has a view. That field is assigned only in onCreateView.
     */
    private BroadcastReceiver mCommentsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
           receiveBroadcast=intent.getStringExtra("comm");
           // onCreateView returns null when no service name is selected, and then getView stays
           // null and serviceInfo is never bound, so this check keeps setText off a null field.
           if (getView() != null) {
               serviceInfo.setText("Comments: "+ receiveBroadcast);
           }
            Log.d("receiver", "Got message: " + receiveBroadcast);
        }
    };

    public ConfirmFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment; only param2 is stored in the arguments.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ConfirmFragment.
     */
    public static ConfirmFragment newInstance(String param1, String param2) {
        // The fragment is created bare and receives its data through Singleton and the two
        // broadcasts rather than through these arguments.
        ConfirmFragment fragment = new ConfirmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }

        // Registering here and unregistering in onDestroy ties both receivers to the fragment's
        // whole life, so slot broadcasts still land while the view is gone.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCommentsReceiver,
                new IntentFilter("commentsBroadCast"));
    }

    @Override
    public void onDestroy() {
        // Runs before onDetach, so getContext still returns the host needed to reach the same
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCommentsReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a selected service name no layout is inflated and every view field below stays
        // unset.
        if (Singleton.getInstance().getServcieNameSelected()){
            View view =  inflater.inflate(R.layout.fragment_confirm, container, false);
            if (isAdded()){
                // AndroidNetworking must be initialized before placeAppointment posts through it.
                AndroidNetworking.initialize(getContext());
            }
            Log.i(TAG, "comments: "+receivedComments);

            serviceName=view.findViewById(R.id.txtServiceName);
            serviceProvider=view.findViewById(R.id.txtProvider) ;
            serviceDate=view.findViewById(R.id.serviceDate) ;
            serviceTime=view.findViewById(R.id.txtTime) ;
            serviceInfo=view.findViewById(R.id.txtInfo) ;
            finalBooking=view.findViewById(R.id.finalBook);

            serviceName.setText   ( Singleton.getInstance().getService_Name());
            serviceDate.setText   (Singleton.getInstance().getDate());
            // With no time in the singleton the time text keeps whatever the layout gives it,
            // since convertTwelveHour is only called on a set value.
            if (Singleton.getInstance().getTime()!=null){
                serviceTime.setText   (BaseClass.convertTwelveHour(Singleton.getInstance().getTime()));
            }

            serviceProvider.setText(Singleton.getInstance().getProvider_Name());
            finalBooking.setOnClickListener(this);

            // The label is also the mode switch: onClick compares the trimmed text with "BOOK MY
            // APPOINTMENT", so changing one string means changing the other.
            if (Singleton.getInstance().getUpdateAppt()){
                finalBooking.setText("UPDATE MY APPOINTMENT");
            }else{
                finalBooking.setText("BOOK MY APPOINTMENT");
            }

            return view;
        }
        return null;
    }

    public void placeAppointment(String cstmr_id, final ArrayList<String> slotIds) {
        // slotIds must hold at least one id, or get(-1) throws before the loader appears; for
        // ["12","13","14"] the body gets slot_id[0]=12, slot_id[1]=13, slot_id[2]=14 and
        // last_time=14.
        final String lastSlotID = slotIds.get(slotIds.size() - 1);

        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();

        Map<String, String> params = new HashMap<>();
        params.put("barber_id", Singleton.getInstance().getBarber_Id());
        Log.i(TAG, "from params customer id: "+cstmr_id);
        params.put("customer_id", cstmr_id);
        params.put("email",  Singleton.getInstance().getEmailAppt());
        params.put("service_id",  Singleton.getInstance().getService_Id());
        params.put("date",    Singleton.getInstance().getDate());
        // Indexed keys let several slot ids travel in one String map, which cannot hold the same
        // key twice.
        int count = 0;
        for (String slotId : slotIds) {
            params.put("slot_id[" + count + "]", slotId);
            Log.i(TAG, "name: " + slotId);
            count += 1;
        }
        params.put("full_name", Singleton.getInstance().getFullNameAppt());//fullname
        params.put("phone_number",  Singleton.getInstance().getPhnAppt());
        // Type "1" marks a booking for the selected date; placeAppointmentFromToday sends "2" with
        // the current date.
        params.put("appointment_type", "1");
        params.put("city",  Singleton.getInstance().getCity());
        params.put("state", Singleton.getInstance().getState());
        params.put("zip",  Singleton.getInstance().getZip());
        params.put("comments",  Singleton.getInstance().getComments());
        Log.d(TAG, "Last SloteID: "+lastSlotID );
        params.put("last_time", lastSlotID);

            // This path posts through AndroidNetworking with appointment_type "1". An answer that
            // comes after the fragment has left its screen only dismisses the loader.
            AndroidNetworking.post(WebServices.PLACE_APPOINTMENT)
                    .addBodyParameter(params)
                    .setTag("test")
                    .setPriority(com.androidnetworking.common.Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.v(TAG,"response of confirm is: "+response);
                            loader.dismiss();
                            // The loader is dismissed before this check so it never stays on
                            // screen; past it, getContext and getActivity are only used while the
                            // fragment is attached.
                            if (!isAdded()) return;
                            try {
                                JSONObject object = new JSONObject(response);
                                // Only code 200 closes the screen; any other code just toasts the
                                // message so the user can tap again, and unparsable JSON is only
                                // printed, leaving the loader gone and the screen unchanged.
                                if (object.getInt("code") == 200) {
                                    Methods.showToast(getContext(), object.getString("msg"));
                                    getActivity().finish();
                                } else {
                                    Methods.showToast(getContext(), object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            loader.dismiss();
                            if (isAdded()) Methods.showToast(getActivity(), anError.getErrorCode());
                        }
                    });

    }


    @Override
    public void onClick(View v) {
        // finalBooking is the only view that has this fragment as its click listener.
        if (v == finalBooking) {
            if (finalBooking.getText().toString().trim().equals("BOOK MY APPOINTMENT")) {
                String actualDate = Singleton.getInstance().getDate();
                // a tap after a refused booking takes the slots anew
                todayListAgain.clear();

                Log.v(TAG, "Barber_Id: " + Singleton.getInstance().getBarber_Id());
                Log.v(TAG, "Customer_Id: " + Constant.appObj.getUserId());
                Log.v(TAG, "email" + Singleton.getInstance().getEmailAppt());
                Log.v(TAG, "Service_Id: " + Singleton.getInstance().getService_Id());
                Log.v(TAG, "Date: " + actualDate);
                Log.v(TAG, "Name:" + Singleton.getInstance().getFullNameAppt());
                Log.v(TAG, "Phn No:" + Singleton.getInstance().getPhnAppt());
                Log.v(TAG, "slot_id: " + Singleton.getInstance().getSlot_id());
                Log.v(TAG, "city: " + Singleton.getInstance().getCity());
                Log.v(TAG, "state: " + Singleton.getInstance().getState());
                Log.v(TAG, "zip: " + Singleton.getInstance().getZip());
                Log.v(TAG, "comments: " + Singleton.getInstance().getComments());
                Log.i(TAG, "array: " + receivedSlotIds);

                /**
                 * Today and walk-in bookings take their slots from the singleton
                 * and are placed for the current date; otherwise the received
                 * receivedSlotIds is booked for the selected date.
                */

                if (Singleton.getInstance().getBarberToday()) {
                    // Today bookings use the device's current day in "yyyy-MM-dd" form, not the
                    // date stored in Singleton.
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    Log.i(TAG,formattedDate);
                    Log.i(TAG, "size of array from today: "+Singleton.getInstance().getAlltodaysItems().size());
                    // Takes the first getNoOfSlotsForToday entries, so with a count of 2 and items
                    // [a,b,c] it sends [a,b]; the count must be at least 1 and no more than the
                    // list size, or get or the later get(size-1) throws.
                    for (int i = 0; i < Singleton.getInstance().getNoOfSlotsForToday(); i++) {
                        //todayListAgain is getting slots number to be booked
                        todayListAgain.add(Singleton.getInstance().getAlltodaysItems().get(i));
                    }
                    // A barber sends an empty customer_id; any other user sends their own id.
                    if (Constant.appObj.isBarber()) {
                        Log.i(TAG, "todayListAgain : "+todayListAgain.size());

                        placeAppointmentFromToday("", todayListAgain,formattedDate);

                    } else {
                        placeAppointmentFromToday(Constant.appObj.getUserId(), todayListAgain,formattedDate);
                    }

                }
                else if (Singleton.getInstance().getBarberWalkIn()) {
                    // Same steps as the today path, but slots come from the walk-in list while the
                    // count still comes from getNoOfSlotsForToday.
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String formattedDate = df.format(c.getTime());
                    Log.i(TAG,formattedDate);
                    Log.i(TAG, "size of array from walkin: "+Singleton.getInstance().getAllWalkInItems().size());
                    for (int i = 0; i < Singleton.getInstance().getNoOfSlotsForToday(); i++) {
                        //todayListAgain is getting slots number to be booked
                        todayListAgain.add(Singleton.getInstance().getAllWalkInItems().get(i));
                    }
                    if (Constant.appObj.isBarber()) {
                        placeAppointmentFromToday("", todayListAgain,formattedDate);

                    } else {
                        placeAppointmentFromToday(Constant.appObj.getUserId(), todayListAgain,formattedDate);
                    }


                }
                else {
                    // This path depends on a slot broadcast having arrived with at least one id,
                    // since receivedSlotIds starts empty.
                    Log.i(TAG, "Simple appt called!");

                    if (Constant.appObj.isBarber()) {

                        placeAppointment("", receivedSlotIds);

                    } else {
                        placeAppointment(Constant.appObj.getUserId(), receivedSlotIds);
                    }

                }
            }
            else {
            // The update path sends the signed-in user's id even for a barber, unlike the booking
            // paths.
            updatePlaceAppointment(Constant.appObj.getUserId(), receivedSlotIds);
            }
        }
    }

    /*Update Appointment*/
    public void updatePlaceAppointment(final String cstmr_id, final ArrayList<String> slotIds) {
        // Updates the appointment named by the singleton's appointment id through Volley, with the
        // same fields as a booking for the selected date plus appointment_id.
        for (int i = 0; i < slotIds.size(); i++) {
            Log.i(TAG, "slotIds: " + slotIds.get(i));
        }
        final String lastSlotID = slotIds.get(slotIds.size() - 1);
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        // getParams runs when Volley sends the request, so the singleton values are read at that
        // moment, not when this method is called.
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.update_appointment(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        loader.dismiss();
                        if (!isAdded()) return;
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                Methods.showToast(getContext(), object.getString("msg"));
                                getActivity().finish();
                            } else {
                                Methods.showToast(getContext(), object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The loader is dismissed whether or not the fragment is still attached; the error
                // is only shown while it is attached.
                if (isAdded()) Methods.APIError(getActivity(), error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", Singleton.getInstance().getBarber_Id());
                // appointment_id tells the server which existing appointment these values replace.
                params.put("appointment_id", Singleton.getInstance().getApptId());
                params.put("customer_id", cstmr_id);
                params.put("email", Singleton.getInstance().getEmailAppt());
                params.put("date", Singleton.getInstance().getDate());
                int count = 0;
                for (String slotId : slotIds) {
                    params.put("slot_id[" + count + "]", slotId);
                    Log.i(TAG, "name: " + slotId);
                    count += 1;
                }
                params.put("last_time", lastSlotID);
                params.put("service_id", Singleton.getInstance().getService_Id());
                params.put("full_name", Singleton.getInstance().getFullNameAppt());
                params.put("phone_number", Singleton.getInstance().getPhnAppt());
                params.put("appointment_type", "1");
                params.put("city", Singleton.getInstance().getCity());
                params.put("state", Singleton.getInstance().getState());
                params.put("zip", Singleton.getInstance().getZip());
                params.put("comments", Singleton.getInstance().getComments());
                return params;
            }
        };

        // Zero retries means a POST that times out after Constant.requestTimeInMillis is sent only
        // once and reported as an error, never repeated.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }

    public void placeAppointmentFromToday(final String cstmr_id, final ArrayList<String> slotIds,final String date) {

        // Books the given slots for the given date with type "2" through Volley; the caller passes
        // the current day and the barber or user id.
        for (int i = 0; i < slotIds.size(); i++) {
            Log.i(TAG, "slotIds from today: " + slotIds.get(i));
        }
        // As in the other senders, an empty slotIds throws here before any request is queued.
        final String lastSlotID = slotIds.get(slotIds.size() - 1);
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.PLACE_APPOINTMENT,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        loader.dismiss();
                        if (!isAdded()) return;
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                Methods.showToast(getContext(), object.getString("msg"));
                                getActivity().finish();
                            } else {
                                Methods.showToast(getContext(), object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) Methods.APIError(getActivity(), error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // As in the update request, this map is built when Volley sends, so it reads
                // Singleton at send time.
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", Singleton.getInstance().getBarber_Id());
                params.put("customer_id", cstmr_id);
                params.put("email", Singleton.getInstance().getEmailAppt());
                params.put("service_id", Singleton.getInstance().getService_Id());
                // Uses the date argument, so the selected date in Singleton is ignored on this
                // path.
                params.put("date", date);
                int count = 0;
                for (String slotId : slotIds) {
                    params.put("slot_id[" + count + "]", slotId);
                    Log.i(TAG, "name: " + slotId);
                    count += 1;
                }
                params.put("last_time", lastSlotID);
                params.put("full_name", Singleton.getInstance().getFullNameAppt());
                params.put("phone_number", Singleton.getInstance().getPhnAppt());
                // Type "2" goes with empty location and comment fields, and getComments in
                // Singleton is not sent.
                params.put("appointment_type", "2");
                params.put("city", "");
                params.put("state", "");
                params.put("zip", "");
                params.put("comments", "");

                return params;
            }
        };

        // Same single-attempt policy as the update request, so the booking is not posted twice
        // after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);

    }

    //	Following methods are here as life cycle methods
    @Override
    public void onResume() {
        // These lifecycle overrides only log and change no state.
        super.onResume();
        Log.i(TAG, "On resume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "On start");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "On destroy view");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "On stop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "On pause");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "On detach");
    }


}
