/*
 * Shows a calendar and, for the picked day, the barber's open time slots in three lists for
 * morning, afternoon and evening. Selecting a date runs dateFormatter, which derives a zero-padded
 * yyyy-MM-dd date and a weekday name and posts them, with the current clock time, to the slot
 * service. On success the slots are sorted, compareMainSlots hides slots that cannot begin a long
 * enough run of consecutive slot ids, and divideMainArray splits them into the three buckets,
 * dropping already passed slots when the date is today. The buckets and the full slot list are
 * public static fields, and the barber id, restored date and slot count come from Singleton, so
 * this state is shared beyond one instance; getArrayListFromAppt reads the buckets back.
 */
package com.taltevan.ccbc.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Adapter.ScissorServiceAdapter;
import com.taltevan.ccbc.ui.BaseClass;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.ScissorServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class DateFragment extends Fragment{

    private String TAG = getClass().getSimpleName();


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    MaterialCalendarView widget;

    RecyclerView recyclerViewMor,recyclerViewAft,recyclerViewEve;
    /**
     * Every slot from the last successful slot response, in sorted order. Being static, it is
     * shared by all instances and outlives the fragment, and compareMainSlots sets the isVisible
     * flags of these same objects in place.
     */
    public static ArrayList<ScissorServiceItem> mainAllItems = new ArrayList<>();


    /**
     * The morning, afternoon and evening buckets. They are static and handed to the adapters as
     * they are, so every refill clears and adds to these same list objects instead of assigning
     * new ones, then calls notifyDataSetChanged.
     */
    public static ArrayList<ScissorServiceItem> allItems = new ArrayList<>();
    ScissorServiceAdapter adapter;
    public static ArrayList<ScissorServiceItem> allItemsAft = new ArrayList<>();
    ScissorServiceAdapter adapterAft;
    public static ArrayList<ScissorServiceItem> allItemsEve = new ArrayList<>();
    ScissorServiceAdapter adapterEve;


    /**
     * Both are set by dateFormatter: selectedDate is the picked day as yyyy-MM-dd and day is its
     * lowercase English weekday. divideMainArray reads the field day later, when the slot response
     * arrives.
     */
    String selectedDate;
    String day;
    public DateFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the argument bundle, which the framework keeps across fragment
     * recreation; onCreate reads them back.
     */
    public static DateFragment newInstance(String param1, String param2) {
        DateFragment fragment = new DateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Parses a yyyy-MM-dd string with the device's default locale. When parsing fails, it prints
     * the stack trace and returns null.
     */
    public Date stringToDate(String dateStr) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try
        {
            d = formatter.parse(dateStr);
            System.out.println(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set before the check below, so the flag is true even when no view is built.
        Singleton.getInstance().setDateSelected(true);
        Log.e(TAG,String.valueOf(Singleton.getInstance().getServcieNameSelected()));
        // Without a chosen service name, this returns null: no calendar, no lists and no slot
        // request are set up.
        if (Singleton.getInstance().getServcieNameSelected()) {

            View view = inflater.inflate(R.layout.fragment_date, container, false);

            widget = view.findViewById(R.id.calendarView);

            // A stored confirmation date is restored as the selection and then cleared, so it
            // applies only to the next time this view is created. It is read with stringToDate, so
            // it must be in yyyy-MM-dd form.
            if(Singleton.getInstance().getConfirmDate().length()>0 && !Singleton.getInstance().getConfirmDate().isEmpty()){

                widget.setSelectedDate(stringToDate(Singleton.getInstance().getConfirmDate()));

                Calendar calendar = Calendar.getInstance();

                // One second before now, so today can still be selected while earlier days fall
                // below the minimum date.
                calendar.setTimeInMillis(System.currentTimeMillis()-1000);
                widget.state().edit()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setMinimumDate(calendar)
                        .commit();

                // This starts the slot request before the adapters below are created, and the
                // response callback uses those adapters.
                dateFormatter(stringToDate(Singleton.getInstance().getConfirmDate()));

                Singleton.getInstance().setConfirmDate("");
            }

            else {

                Calendar next = Calendar.getInstance();
                next.add(Calendar.DATE, 6);

                Calendar calendar = Calendar.getInstance();

                calendar.setTimeInMillis(System.currentTimeMillis()-1000);
                // With no stored date, today is selected and its slots are requested at once.
                widget.setSelectedDate(calendar);
                widget.state().edit()
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setMinimumDate(calendar)
                        .commit();

                dateFormatter(calendar.getTime());

            }

            recyclerViewMor = view.findViewById(R.id.recycleDates);
            recyclerViewAft = view.findViewById(R.id.recycleDatesAft);
            recyclerViewEve = view.findViewById(R.id.recycleDatesEve);

            // Each adapter gets one of the static bucket lists, so in-place changes to a list
            // appear once that adapter is notified.
            adapter = new ScissorServiceAdapter(getActivity(), allItems);
            adapterAft = new ScissorServiceAdapter(getActivity(), allItemsAft);
            adapterEve = new ScissorServiceAdapter(getActivity(), allItemsEve);

            recyclerViewMor.setHasFixedSize(true);
            recyclerViewAft.setHasFixedSize(true);
            recyclerViewEve.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            LinearLayoutManager layoutManagerAft = new LinearLayoutManager(getContext());
            LinearLayoutManager layoutManagerEve = new LinearLayoutManager(getContext());

            recyclerViewMor.setLayoutManager(layoutManager);
            recyclerViewAft.setLayoutManager(layoutManagerAft);
            recyclerViewEve.setLayoutManager(layoutManagerEve);

            recyclerViewMor.setItemAnimator(new DefaultItemAnimator());
            recyclerViewMor.setAdapter(adapter);

            recyclerViewAft.setAdapter(adapterAft);
            recyclerViewEve.setAdapter(adapterEve);


            // Each new calendar selection runs the whole chain again: derive the date and weekday,
            // then fetch and split that day's slots.
            widget.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    Log.i(TAG, String.valueOf(date.getDate()));
                    Log.i(TAG, "on Date selected:" + Singleton.getInstance().getDateServiceSelected());

                    dateFormatter(date.getDate());

                }
            });

            return view;
        }

        else{

            return null;

        }

    }

    /**
     * Derives three values from the picked date and then requests its slots: the unpadded y-M-d
     * string stored in Singleton, the zero-padded selectedDate, and the weekday name in day. The
     * time sent to the server is the device's current clock time, not the time part of dateValue.
     */
    public void dateFormatter(Date dateValue){

        // Turns the date into its Date.toString text, which is English whatever the device's
        // language, and reads it back to fill a Calendar. If that parse fails, parsedDate stays null.
        String date = String.valueOf(dateValue);

        DateFormat formatter = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);

        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(parsedDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsedDate);

        // Day/month/year text that is only logged.
        String formatedDate = (calendar.get(Calendar.DATE))+"/"+(calendar.get(Calendar.MONTH)+1) + "/" + calendar.get(Calendar.YEAR);

        // Calendar.MONTH counts from 0, hence the + 1. Nothing is padded here, so month 5 and day
        // 7 give year-5-7, and Singleton stores this unpadded form.
        String formatedDate1 = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
        System.out.println("formatedDate : " + formatedDate1);

        Log.i(TAG, "formated Date " + formatedDate);

        Singleton.getInstance().setDate(formatedDate1);

        // Splitting the unpadded string gives year, month and day. A month or day shorter than two
        // digits gets a leading zero, so year-5-7 becomes year-05-07 for selectedDate, the form
        // convertCurrentDate produces.
        String[] parts = formatedDate1.split("-");
        String part1 = parts[0];
        String part2 = parts[1];
        String part3 = parts[2];

        Log.i(TAG,"one: " + part1 + "two: " + part2 + "three: " + part3);

        if(part3.length()<2){
            part3 = "0"+part3;
        }

        if(part2.length()<2){
            part2 = "0"+part2;
        }

        selectedDate = part1 + "-" + part2 + "-" + part3;
        Log.i(TAG,"total: " + selectedDate);

        // The same weekday-to-name mapping as returnDay, written out inline.
        int dayValue =calendar.get(Calendar.DAY_OF_WEEK);

        if(Calendar.MONDAY == dayValue){
            day = "monday";
        }else if(Calendar.TUESDAY ==dayValue){
            day = "tuesday";
        }else if(Calendar.WEDNESDAY == dayValue){
            day = "wednesday";
        }else if(Calendar.THURSDAY == dayValue){
            day = "thursday";
        }else if(Calendar.FRIDAY == dayValue){
            day = "friday";
        }else if(Calendar.SATURDAY == dayValue){
            day =  "saturday";
        }else if(Calendar.SUNDAY == dayValue){
            day = "sunday";
        }

        Log.i(TAG,"Day converted: " + day);


        // The picked date's own time of day, which is only logged and never sent.
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":"
                + calendar.get(Calendar.SECOND);

        Log.i(TAG,"Time is:" + time);

        // The server receives the device's current time of day as HH:mm:ss, whichever date was
        // picked.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String currentTime = dateFormat.format(new Date());

        Log.i(TAG,"str is:" + currentTime);

        // This is asynchronous: the buckets change only when the response arrives, and day and
        // selectedDate must already be set because the response handling reads them.
        getBarberSlotsTimings(Singleton.getInstance().getBarber_Id(), day, currentTime, selectedDate);


    }

    /**
     * Replaces the morning bucket with one fixed placeholder item. The adapter is not notified
     * here.
     */
    public void populateSideBarItems() {

        if (!allItems.isEmpty()) {
            allItems.clear();
        }
        ScissorServiceItem item = new ScissorServiceItem("9:00 am","12:00 pm","4:00 pm", BaseClass.date_item);
        allItems.add(item);
    }

    /**
     * A second slot request that posts barber_id and date. On code 202 it fills the buckets
     * directly from the data array, without the hiding done by compareMainSlots or the past-time
     * check done by divideMainArray.
     */
    public void getBarberServicesTimings(String barberNo,String date) {

        Log.i(TAG, "barberNo: " + barberNo);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                WebServices.GET_BARBER_SERVICES_TIMINGS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.v(TAG, response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // Only code 202 rebuilds the buckets. Any code other than 202 or 204 leaves
                    // them as they are and shows the server's msg as a toast.
                    if (obj.getInt("code") == 202) {
                        JSONArray array = obj.getJSONArray("data");
                        Log.v(TAG, String.valueOf(array));

                        // Cleared before refilling so that slots of a date picked earlier do not
                        // remain.
                        if (!allItems.isEmpty()) {
                            allItems.clear();
                        }
                        if (!allItemsAft.isEmpty()) {
                            allItemsAft.clear();
                        }
                        if (!allItemsEve.isEmpty()) {
                            allItemsEve.clear();
                        }

                        for (int i =0;i< array.length(); i++) {
                            JSONObject objSlots = (JSONObject) array.get(i);
                            ScissorServiceItem item = new ScissorServiceItem();
                            String startTime = objSlots.getString("start_time");
                            String endTime = objSlots.getString("end_time");

                            Log.i(TAG, startTime);

                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

                            try {
                                Date date = sdf.parse(startTime);
                                Date dateTo = sdf.parse(endTime);
                                // Bucket bounds: a start time up to and including 11:59:00 is
                                // morning, one strictly between 11:59:00 and 15:59:00 is
                                // afternoon, and 15:59:00 or later is evening. For example,
                                // 12:30:00 is afternoon and 15:59:00 is evening.
                                Date dateNoon = sdf.parse("11:59:00");
                                Date dateAft = sdf.parse("15:59:00");


                                if (isTimeNotAfter(date, dateNoon)) {
                                    Log.i(TAG, "time is morning");
                                    item.timing = objSlots.getString("start_time");
                                    item.slot_id = objSlots.getString("slot_id");
                                    allItems.add(item);

                                }

                                else if (date.after(dateNoon) && date.before(dateAft)) {
                                    Log.i(TAG, "time is afternoon");
                                    Log.v(TAG,objSlots.getString("start_time"));
                                    item.timing = objSlots.getString("start_time");
                                    item.slot_id = objSlots.getString("slot_id");
                                    allItemsAft.add(item);

                                }

                                else {
                                    Log.i(TAG, "time is evening");
                                    item.timing = objSlots.getString("start_time");
                                    item.slot_id = objSlots.getString("slot_id");

                                    allItemsEve.add(item);

                                }

                                // This runs after the add, and it still reaches the listed item
                                // because the list holds the same object. A start or end time that
                                // fails to parse throws before any add, so that slot is left out.
                                item.item_Type = BaseClass.date_item;

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.notifyDataSetChanged();
                        adapterAft.notifyDataSetChanged();
                        adapterEve.notifyDataSetChanged();
                    }
                    else if(obj.getInt("code") == 204){
                        JSONArray array = obj.getJSONArray("data");
                        Log.v(TAG, String.valueOf(array));

                        for (int i =0;i< array.length(); i++) {
                            JSONObject objSlots = (JSONObject) array.get(i);
                            ScissorServiceItem item = new ScissorServiceItem();
                            String startTime = objSlots.getString("start_time");

                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            try {
                                Date date = sdf.parse(startTime);
                                Date dateNoon = sdf.parse("11:59 a");
                                Date dateAft = sdf.parse("04:00");

                                if (isTimeNotAfter(date, dateNoon)) {
                                    Log.i(TAG, "time is morning");
                                    item.morning_time = objSlots.getString("start_time");

                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else {

                        Methods.showToast(getContext(),obj.getString("msg"));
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

                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberNo);
                params.put("date", date);

                return params;
            }
        };
        // Uses the timeout from Constant.requestTimeInMillis with zero retries, so a request that
        // times out fails once and goes straight to the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReq);
    }

    /**
     * Returns true when date1 is earlier than or equal to date2. For example, 11:59:00 compared
     * with 11:59:00 gives true, so a slot starting at exactly 11:59:00 counts as morning.
     */
    boolean isTimeNotAfter(Date date1, Date date2) {
        if (date2.before(date1)) {
            return false;
        } else {
            return true;
        }
    }



    /**
     * The main slot request: it shows a loader and posts barber_id, date, day and time. On code
     * 200 it runs the sort, hide and split steps. The loader is dismissed for every response
     * before the JSON is parsed, so a malformed body still closes it.
     */
    public void getBarberSlotsTimings(final String barberNo, final String day, final String time, final String date) {

        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();

        Log.i(TAG, "barberNo: " + barberNo);
        Log.i(TAG,"SLots Url: " + WebServices.get_all_barber_slot());

        StringRequest strReq = new StringRequest(Request.Method.POST,
                WebServices.get_all_barber_slot(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.v(TAG, response);

                dialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        // Rebuilt from scratch for each response. Every slot starts visible, and
                        // compareMainSlots may hide some.
                        if(!mainAllItems.isEmpty()){
                            mainAllItems.clear();
                        }
                        JSONArray array = obj.getJSONArray("slot_info");
                        Log.v(TAG, String.valueOf(array));

                        for (int i =0;i< array.length(); i++) {
                            JSONObject objSlots = (JSONObject) array.get(i);
                            ScissorServiceItem item = new ScissorServiceItem();

                            item.endTime = objSlots.getString("end_time");
                            item.timing = objSlots.getString("start_time");
                            item.slot_id = objSlots.getString("slot_id");
                            item.isVisible = true;
                            mainAllItems.add(item);
                        }

                        // compareMainSlots compares each entry's slot_id with the next entry in
                        // the order this sort leaves them.
                        Collections.sort(mainAllItems);
                        Log.e(TAG,"mainAllItems Size: " + mainAllItems.size());
                        // compareMainSlots changes and returns the same list object, so
                        // divideMainArray receives mainAllItems with its visibility flags already
                        // set.
                        ArrayList<ScissorServiceItem> visibleValues = compareMainSlots(mainAllItems);
                        divideMainArray(visibleValues,date);

                    }

                    else if(obj.getInt("code") == 204){
                        // The items below are not listed, so the slots of a date picked before are cleared.
                        allItems.clear();
                        allItemsAft.clear();
                        allItemsEve.clear();

                        adapter.notifyDataSetChanged();
                        adapterAft.notifyDataSetChanged();
                        adapterEve.notifyDataSetChanged();

                        JSONArray array = obj.getJSONArray("data");
                        Log.v(TAG, String.valueOf(array));

                        for (int i =0;i< array.length(); i++) {
                            JSONObject objSlots = (JSONObject) array.get(i);
                            ScissorServiceItem item = new ScissorServiceItem();
                            String startTime = objSlots.getString("start_time");

                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            try {
                                Date date = sdf.parse(startTime);
                                Date dateNoon = sdf.parse("11:59 a");
                                Date dateAft = sdf.parse("04:00");

                                if (isTimeNotAfter(date, dateNoon)) {
                                    Log.i(TAG, "time is morning");
                                    item.morning_time = objSlots.getString("start_time");

                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    else {
                        // Same clearing as for code 204, so an earlier date's slots are not left
                        // showing, followed by the server's msg as a toast.
                        allItems.clear();
                        allItemsAft.clear();
                        allItemsEve.clear();

                        adapter.notifyDataSetChanged();
                        adapterAft.notifyDataSetChanged();
                        adapterEve.notifyDataSetChanged();

                        Methods.showToast(getContext(),obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed here as well, so the loader also closes on a network failure or
                // timeout.
                dialog.dismiss();

                Methods.APIError(getActivity(), error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberNo);

                params.put("date", date);
                params.put("day", day);
                params.put("time", time);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReq);
    }


    /**
     * Splits the flagged slots into the three buckets using the same 11:59:00 and 15:59:00 bounds,
     * copying timing, slot_id and isVisible into new items; endTime is not copied. Hidden slots
     * are still added with their flag set to false, and only the today check below drops slots.
     * The parameter named mainAllItems shadows the static field, and getBarberSlotsTimings passes
     * that same list.
     */
    public void divideMainArray(ArrayList<ScissorServiceItem> mainAllItems,String date){

        if(!allItems.isEmpty()){
            allItems.clear();
        }

        if(!allItemsAft.isEmpty()){
            allItemsAft.clear();
        }

        if(!allItemsEve.isEmpty()){
            allItemsEve.clear();
        }

        for(int i=0;i<mainAllItems.size();i++){
            ScissorServiceItem item = new ScissorServiceItem();
            String startTime = mainAllItems.get(i).timing;
            String endTime = mainAllItems.get(i).endTime;

            Log.i(TAG, startTime);

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);

            try {
                Date dateFrom = sdf.parse(startTime);
                Date dateTo = sdf.parse(endTime);
                Date dateNoon = sdf.parse("11:59:00");
                Date dateAft = sdf.parse("15:59:00");


                if (isTimeNotAfter(dateFrom, dateNoon)) {
                    Log.i(TAG, "time is morning");
                    item.timing = mainAllItems.get(i).timing;
                    item.slot_id = mainAllItems.get(i).slot_id;
                    item.isVisible = mainAllItems.get(i).isVisible;

                    // Today's weekday is compared with the field day set by dateFormatter, and the
                    // picked date string with today's date.
                    int todayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    Log.v(TAG,"date is: " + date + "and converted date is: " + convertCurrentDate());
                    // When the selected date is today, a slot is kept only if it starts later than
                    // the current time of day. Every other date keeps all its slots. The match
                    // relies on selectedDate and convertCurrentDate both being yyyy-MM-dd.
                    if(returnDay(todayOfWeek).equals(day) && date.matches(convertCurrentDate())){
                        // checkBeforeTime keeps a slot only when it starts strictly after the
                        // current time, so a slot starting exactly now is dropped.
                        if(checkBeforeTime(mainAllItems.get(i).timing)){
                            allItems.add(item);
                        }
                    }else {
                        allItems.add(item);
                    }
                    // The bucket is sorted again after each slot, not once at the end.
                    Collections.sort(allItems);
                }

                else if (dateFrom.after(dateNoon) && dateFrom.before(dateAft)) {
                    Log.i(TAG, "time is afternoon");
                    Log.v(TAG,mainAllItems.get(i).timing);
                    item.isVisible = mainAllItems.get(i).isVisible;
                    item.timing = mainAllItems.get(i).timing;
                    item.slot_id = mainAllItems.get(i).slot_id;

                    int todayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    Log.v(TAG,"date is: " + date + "and converted date is: " + convertCurrentDate());

                    // The same today test as in the morning branch. String.matches reads
                    // convertCurrentDate as a regular expression, but digits and hyphens match
                    // only themselves, so this works as an exact string comparison.
                    if (returnDay(todayOfWeek).equals(day) && date.matches(convertCurrentDate())) {
                        if (checkBeforeTime(mainAllItems.get(i).timing)) {
                            allItemsAft.add(item);
                        }
                    } else {
                        allItemsAft.add(item);
                    }
                    Collections.sort(allItemsAft);
                }

                else {
                    Log.i(TAG, "time is evening");
                    item.isVisible = mainAllItems.get(i).isVisible;
                    item.timing = mainAllItems.get(i).timing;
                    item.slot_id = mainAllItems.get(i).slot_id;



                    int todayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    Log.v(TAG,"date is: " + date + "and converted date is: " + convertCurrentDate());

                    if (returnDay(todayOfWeek).equals(day) && date.matches(convertCurrentDate())) {

                        if (checkBeforeTime(mainAllItems.get(i).timing)) {
                            allItemsEve.add(item);
                        }
                    } else {
                        allItemsEve.add(item);
                    }

                    Collections.sort(allItemsEve);
                }

                // As in getBarberServicesTimings, this reaches the item already added to its
                // bucket. A start or end time that fails to parse skips the slot.
                item.item_Type = BaseClass.date_item;

            } catch (ParseException e) {
                e.printStackTrace();
            }



        }

        // Each adapter is refreshed once after the whole split, even when its bucket ends up
        // empty.
        adapter.notifyDataSetChanged();
        adapterAft.notifyDataSetChanged();
        adapterEve.notifyDataSetChanged();
    }

    /**
     * Hold the current time and the slot time from the most recent checkBeforeTime call, and are
     * overwritten on each call.
     */
    Date date;
    Date dateCompareOne;

    public static final String inputFormat = "HH:mm:ss";
    /**
     * HH:mm:ss parser shared by parseDate.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.ENGLISH);

    /**
     * Hides each slot that cannot begin a run of slotAllowed consecutive slot_ids, where
     * slotAllowed comes from Singleton. At every gap, where the next id is not this id + 1, the
     * slots up to the gap are hidden, and the end of the list is handled the same way. For
     * example, ids 1,2,3,4 with slotAllowed 3 have no gap; the tail step hides 4 and 3, leaving 1
     * and 2 visible. The list is changed in place and returned.
     */
    public ArrayList<ScissorServiceItem> compareMainSlots(ArrayList<ScissorServiceItem> mainAllItems){

        int j;

        int slotAllowed = Singleton.getInstance().getNoOfSlotsForToday();
        int slotsSoFar = 0;

        // false is the only value written to isVisible here, so this method never makes a slot
        // visible again.
        Boolean visibility = false;
        // Stops at size - 1 so that each i has a neighbour at i + 1. An empty or single-item list
        // skips the loop.
        for (int i = 0; i < mainAllItems.size()-1; i++) {

            ScissorServiceItem firstSlot = mainAllItems.get(i);
            ScissorServiceItem secondSlot = mainAllItems.get(i + 1);

            // slotsSoFar is never reset, so at each gap check it equals i + 1, the number of slots
            // up to and including the one at i.
            slotsSoFar++;

            // slot_ids are compared as numbers. An id that is not numeric makes parseDouble throw
            // NumberFormatException.
            double firstInt = Double.parseDouble(firstSlot.slot_id);
            double secondInt = Double.parseDouble(secondSlot.slot_id);

            double nextId = firstInt + 1;
            Log.i(TAG, "compare 1: " + firstInt);
            Log.i(TAG, "compare 2: " + secondInt);
            Log.i(TAG, "container: " + nextId);


            if (nextId != secondInt) {
                Log.v(TAG, "booked slots ids: " + nextId);
                Log.i(TAG, "value of count: " + slotsSoFar);

                // Hide slots walking backwards from the one before the gap
                j = i;
                // Hides slotAllowed - 1 slots, ending at i and walking back. Example: ids 1,2,3,5
                // with slotAllowed 2 give slotsSoFar 3 at id 3, so only id 3 is hidden.
                if(slotAllowed<=slotsSoFar){
                    for(int k=0;k<slotAllowed-1;k++){
                        mainAllItems.get(j).isVisible = visibility;
                        j--;

                    }

                }
                else {
                    // Fewer slots so far than slotAllowed, so every slot from i back to index 0 is
                    // hidden. For example, ids 1,2,4 with slotAllowed 3 reach the gap at id 2 with
                    // slotsSoFar 2, which hides ids 2 and 1; the tail step then hides 4 and 2, so
                    // none stay visible.
                    for (int k = 0; k < slotsSoFar; k++) {
                        mainAllItems.get(j).isVisible = visibility;
                        j--;

                    }
                }

            }

        }


        // The last slot has no next id to check, so the end of the list is treated like a gap.
        int count = mainAllItems.size()-1;
        Log.i(TAG, "count value: " + slotsSoFar);


        // With slotAllowed 0 or 1, this loop and the gap loops run zero times, so every slot stays
        // visible.
        if(slotAllowed<=mainAllItems.size()){
            for (int i = 0; i < slotAllowed-1; i++) {
                mainAllItems.get(count).isVisible = visibility;
                count--;

            }


        }
        else {

            // Fewer slots than slotAllowed: this hides every slot, from index size - 1 down to 0.
            for (int i = mainAllItems.size() - 1; i >= 0; i--) {
                mainAllItems.get(i).isVisible = visibility;
            }
        }

        return mainAllItems;
    }

    /**
     * Returns the device date as yyyy-MM-dd, the same form as selectedDate.
     */
    public  String convertCurrentDate() {
        // Uses the device's default time zone and locale, the same as the Calendar that
        // dateFormatter reads.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date();
        return sdf.format(date);

    }


    /**
     * Compares a slot's start time with the device's current time of day, both parsed by
     * inputParser onto the same base day. The current time is built without padding, for example
     * 9:5:7. The parser still accepts this, because when parsing, SimpleDateFormat ignores the
     * number of pattern letters for numbers unless adjacent fields need them. The result is true
     * only when the slot starts strictly later.
     */
    @NonNull
    private Boolean checkBeforeTime(String timing) {
        Calendar calendar = Calendar.getInstance();

        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":"
                + calendar.get(Calendar.SECOND);

        date = parseDate(time);
        Log.i(TAG, "current date: " + date);


        dateCompareOne = parseDate(timing);

        Log.i(TAG, "compare date: " + dateCompareOne);

        if (dateCompareOne.after(date)) {
            Log.i(TAG, "required time");
            return true;

        } else {
            Log.i(TAG, "not required time");
            return false;
        }
    }

    /**
     * Returns Date(0) instead of throwing when the text is not in HH:mm:ss form, so callers always
     * get a Date to compare.
     */
    private Date parseDate(String date) {

        try {
            return inputParser.parse(date);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }

    /**
     * Buffers reused by getArrayListFromAppt. It clears, refills and returns them directly, so a
     * list returned by one call changes on the next call that takes the same branch.
     */
    public static ArrayList<ScissorServiceItem> combineArrayList = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> combineArrayList1 = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> tempArrayList = new ArrayList<>();
    public static ArrayList<ScissorServiceItem> tempArrayList1 = new ArrayList<>();

    /**
     * Returns the slots from a chosen one onward across the buckets. The bucket is picked from
     * time with the same bounds as divideMainArray, and then the items from index i of that bucket
     * are followed by every later bucket. For example, morning a,b,c, afternoon d, evening e, time
     * 10:00:00 and i 1 give b,c,d,e.
     */
    public ArrayList<ScissorServiceItem> getArrayListFromAppt(String time,int i,String day){
        Log.i(TAG,"from function: " + time);
        Log.i(TAG,"Morning List: " + allItems.size());
        Log.i(TAG,"Afternoon List: " + allItemsAft.size());
        Log.i(TAG,"Evening List: " + allItemsEve.size());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        Date dateNoon = null;
        Date dateAft = null;
        Date date = null;
        try {
            date = sdf.parse(time);
            dateNoon = sdf.parse("11:59:00");
            dateAft = sdf.parse("15:59:00");
            if (isTimeNotAfter(date, dateNoon)) {

                if(!combineArrayList.isEmpty()){
                    combineArrayList.clear();
                }
                if(!tempArrayList.isEmpty()){
                    tempArrayList.clear();
                }

                // An i at or beyond the bucket size adds nothing here. In the evening branch,
                // subList throws IndexOutOfBoundsException for an i above the size.
                for(int j=i;j<allItems.size();j++){
                    tempArrayList.add(allItems.get(j));

                }
                Log.i(TAG,"tempArrayList size: " + tempArrayList.size());
                combineArrayList.addAll(tempArrayList);
                combineArrayList.addAll(allItemsAft);
                combineArrayList.addAll(allItemsEve);


                return combineArrayList;

            }

            else if (date.after(dateNoon) && date.before(dateAft)) {
                Log.i(TAG,"Eve List: " + allItemsEve.size());

                if(!combineArrayList1.isEmpty()){
                    combineArrayList1.clear();
                }
                if(!tempArrayList1.isEmpty()){
                    tempArrayList1.clear();
                }

                for(int j=i;j<allItemsAft.size();j++){
                    tempArrayList1.add(allItemsAft.get(j));

                }

                Log.i(TAG,"temp Aft ArrayList size: " + tempArrayList1.size());

                combineArrayList1.addAll(tempArrayList1);
                // After the afternoon items from index i, every evening slot follows, and the
                // morning bucket is left out.
                combineArrayList1.addAll(allItemsEve);

                return combineArrayList1;

            }

            else {
                // Evening times give the evening items from index i; times that fail to parse give null.
                return new ArrayList<>(allItemsEve.subList(i, allItemsEve.size()));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values to the lowercase English names that dateFormatter puts in
     * day, so the two can be compared with equals. Any other int gives null.
     */
    public String returnDay(int dayValue){
        String day;
        if(Calendar.MONDAY == dayValue){
            day = "monday";
        }else if(Calendar.TUESDAY ==dayValue){
            day = "tuesday";
        }else if(Calendar.WEDNESDAY == dayValue){
            day = "wednesday";
        }else if(Calendar.THURSDAY == dayValue){
            day = "thursday";
        }else if(Calendar.FRIDAY == dayValue){
            day = "friday";
        }else if(Calendar.SATURDAY == dayValue){
            day =  "saturday";
        }else if(Calendar.SUNDAY == dayValue){
            day = "sunday";
        }else{
            return null;
        }

        return day;
    }



}
