/*
 * Shows one client's appointments for a day picked from a one-week calendar strip that starts
 * today. Every selected date, including today on start-up, goes through dateFormatter. It builds a
 * year-month-day string and weekday and month names, then posts client_id and date to the
 * appointment-list service with Volley. The reply replaces the contents of allItems, the list the
 * RecyclerView adapter was built on, and shows or hides the date header. A Singleton update flag
 * is cleared on open and set once a request is queued. The booking button opens
 * AppointmentActivity and closes this screen.
 */
package com.taltevan.ccbc.ui.Appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.taltevan.ccbc.ui.Adapter.BarbsCalendarAdapter;
import com.taltevan.ccbc.ui.BaseClass;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.calendarCustDetailsItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class UpdateAppoinment extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    MaterialCalendarView widget;
    RecyclerView recyclerView;
    BarbsCalendarAdapter adapter;
    /**
     * Passed to BarbsCalendarAdapter when it is built. Each response updates the rows by clearing
     * or filling this list and then calling notifyDataSetChanged.
     */
    ArrayList<calendarCustDetailsItem> allItems = new ArrayList<>();
    /**
     * Filled by dateFormatter. day holds a lowercase weekday name, month an uppercase month name,
     * and setDayAndDate joins them around the day number.
     */
    String day, month, setDayAndDate;
    LinearLayout dayLinear, barberAppt;
    private Context context;
    LinearLayout backUpdate;
    TextView textLinearDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_appoinment);
        context = this;
        // Cleared before any date is loaded; dateFormatter sets it true again after queuing its
        // request.
        Singleton.getInstance().setUpdateAppt(false);
        dayLinear = findViewById(R.id.dayLinear1);
        barberAppt = findViewById(R.id.barberAppt1);
        textLinearDate = findViewById(R.id.textLinearDate1);
        // The date header stays hidden until a code-200 reply arrives for the chosen date.
        dayLinear.setVisibility(View.GONE);

        adapter = new BarbsCalendarAdapter(UpdateAppoinment.this, allItems);

        recyclerView = findViewById(R.id.recyclerClientUpdate);
        backUpdate = findViewById(R.id.backUpdate);

        setUpRecyclerView();
        widget = findViewById(R.id.calendarViewBarber1);

        // Selectable range runs from now to six days ahead, shown one week at a time.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_MONTH, 6);
        Calendar currentWeek = Calendar.getInstance();
        currentWeek.setTimeInMillis(System.currentTimeMillis() - 1000);
        // Starting the week on today's weekday lines the strip up with the range, from today to
        // six days ahead, so all seven selectable days fit in one week row.
        int firstDayOfWeek = currentWeek.get(Calendar.DAY_OF_WEEK);

        widget.setSelectedDate(currentWeek);
        widget.setTopbarVisible(false);
        widget.state().edit()
                .setFirstDayOfWeek(firstDayOfWeek)
                .setMinimumDate(currentWeek)
                .setMaximumDate(maxDate)
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();

        // Loads today's appointments on open, without waiting for a tap.
        dateFormatter(currentWeek.getTime());

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                Log.i(TAG, String.valueOf(date.getDate()));
                dateFormatter(date.getDate());
            }
        });

        barberAppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeActivity();
            }
        });

        backUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void dateFormatter(Date date1) {


        // The Date is turned into its toString text, then parsed back with the matching pattern
        // before being loaded into a Calendar.
        String string_date = String.valueOf(date1);

        // Date.toString text is English whatever the device's language.
        DateFormat formatter = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        Date date = null;

        try {
            date = formatter.parse(string_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);


        StringBuilder dateBuilder = new StringBuilder();

        // finalDate is the day of month plus a trailing space, e.g. "5 " for the fifth. So
        // setDayAndDate comes out like "tuesday 5  MARCH", with two spaces before the month.
        int d = c.get(Calendar.DAY_OF_MONTH);
        dateBuilder.append(d).append(" ");
        String finalDate = dateBuilder.toString();


        int y = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. The parts are not zero-padded, so the fifth
        // of March gives "<year>-3-5".
        int m = c.get(Calendar.MONTH) + 1;
        int d1 = c.get(Calendar.DAY_OF_MONTH);
        String selectedDate = String.valueOf(y) + "-" + String.valueOf(m) + "-" + String.valueOf(d1);
        Log.i(TAG, "formated Date " + selectedDate);


        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        int monthOfYear = c.get(Calendar.MONTH);


        // Calendar.JANUARY to DECEMBER are 0 to 11 and each is matched, so month is always set.
        // The weekday chain below likewise covers all seven values, and both give English names
        // regardless of locale.
        if (monthOfYear == Calendar.JANUARY) {
            month = "JANUARY";
        } else if (Calendar.FEBRUARY == monthOfYear) {
            month = "FEBRUARY";
        } else if (Calendar.MARCH == monthOfYear) {
            month = "MARCH";

        } else if (Calendar.APRIL == monthOfYear) {
            month = "APRIL";
        } else if (Calendar.MAY == monthOfYear) {
            month = "MAY";

        } else if (Calendar.JUNE == monthOfYear) {
            month = "JUNE";
        } else if (Calendar.JULY == monthOfYear) {
            month = "JULY";

        } else if (Calendar.AUGUST == monthOfYear) {
            month = "AUGUST";
        } else if (Calendar.SEPTEMBER == monthOfYear) {
            month = "SEPTEMBER";

        } else if (Calendar.OCTOBER == monthOfYear) {
            month = "OCTOBER";

        } else if (Calendar.NOVEMBER == monthOfYear) {
            month = "NOVEMBER";

        } else if (Calendar.DECEMBER == monthOfYear) {
            month = "DECEMBER";

        }


            /*1 sunday 2 mon 3 tues 4 wednes 5 thurs 6 fri 7 sat */

        if (Calendar.MONDAY == dayOfWeek) {
            day = "monday";
        } else if (Calendar.TUESDAY == dayOfWeek) {
            day = "tuesday";
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            day = "wednesday";
        } else if (Calendar.THURSDAY == dayOfWeek) {
            day = "thursday";
        } else if (Calendar.FRIDAY == dayOfWeek) {
            day = "friday";
        } else if (Calendar.SATURDAY == dayOfWeek) {
            day = "saturday";
        } else if (Calendar.SUNDAY == dayOfWeek) {
            day = "sunday";
        }

        Log.i(TAG, "Day converted: " + day);
        Log.i(TAG, "Month converted: " + month);

        setDayAndDate = day + " " + finalDate + " " + month;

        Log.i(TAG, "setDayAndDate: " + setDayAndDate);

        Log.i(TAG, "client from barbers calendar");
        // The request is asynchronous, so setUpdateAppt(true) runs right after queuing, before any
        // reply. The client id comes from Constant.appObj.
        listOfAppointment_for_client(Constant.appObj.getUserId(), selectedDate);
        Singleton.getInstance().setUpdateAppt(true);
    }

    /*****************
     * set up Recycler view
     ****************/
    private void setUpRecyclerView() {

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


    }

    /**
     * Posts client_id and date as form fields and replaces allItems with the reply. date is the
     * unpadded y-m-d text from dateFormatter; BaseClass.returnDate turns it into the header text.
     */
    public void listOfAppointment_for_client(final String clientId, final String date) {
        Log.i(TAG, "clientId: " + clientId);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "complete url: " + WebServices.list_of_appointment_for_client());


        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.list_of_appointment_for_client(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                try {
                    JSONObject respnse = new JSONObject(response);
                    int code = respnse.getInt("code");
                    // Success means the JSON body's code field is 200. Any other value hides the
                    // header, empties the list and shows a fixed toast.
                    if (code == 200) {
                        JSONArray jsonArray = respnse.getJSONArray("list_of_appointment");
                        Log.v(TAG, String.valueOf(jsonArray));

                        if (!allItems.isEmpty()) {
                            allItems.clear();
                        }

                        dayLinear.setVisibility(View.VISIBLE);
                        textLinearDate.setText(BaseClass.returnDate(date));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each list entry is itself an array whose first element is the
                            // appointment object; any further elements are ignored.
                            JSONArray resultArray = jsonArray.getJSONArray(i);
                            JSONObject innerObj = (JSONObject) resultArray.get(0);


                            calendarCustDetailsItem custListCal = new calendarCustDetailsItem();


                            custListCal.custName = innerObj.getString("full_name");
                            String timeString = innerObj.getString("time_slot");
                            // split treats "to" as a regex. "10:00 to 10:30" gives parts[0] "10:00
                            // " with a trailing space, and text without "to" gives the whole
                            // string. This part is only logged; servTime keeps the full time_slot
                            // assigned next.
                            String[] parts = timeString.split("to");
                            String part1 = parts[0];
                            Log.i(TAG, "split string: " + parts[0]);
                            custListCal.servTime  = part1;
                            custListCal.servTime = innerObj.getString("time_slot");
                            custListCal.servType = innerObj.getString("service_title");
                            // The duration is stored with its unit, e.g. "30" becomes "30 min".
                            custListCal.servDuration = innerObj.getString("service_time")+" min";
                            custListCal.app_id = innerObj.getString("id");
                            custListCal.item_Type = BaseClass.custDetails;
                            allItems.add(custListCal);

                        }

                        adapter.notifyDataSetChanged();

                    } else {

                        dayLinear.setVisibility(View.GONE);
                        allItems.clear();
                        adapter.notifyDataSetChanged();
                        Methods.showToast(context, "No Appointment placed!");
                    }

                } catch (JSONException e) {
                    // On malformed JSON, the list and header keep whatever state they had when the
                    // exception was thrown; the list shown follows the list kept.
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go to Methods.APIError, and the current list is left
                // as it was.
                Methods.APIError(UpdateAppoinment.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("client_id", clientId);
                param.put("date", date);
                return param;
            }
        };
        // A retry count of 0 means one attempt. After Constant.requestTimeInMillis the request
        // fails to the error listener instead of being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue from VolleySingleton runs the request off the main thread and delivers
        // both listeners on the main thread.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the same request as listOfAppointment_for_client but reads list_of_appointment as a
     * flat array of objects. It leaves the date header untouched. On a non-200 code it shows the
     * server's msg text instead of a fixed toast.
     */
    public void listOfAppointment_for_client_test(final String clientId, final String date) {
        Log.i(TAG, "clientId: " + clientId);
        Log.i(TAG, "date: " + date);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.list_of_appointment_for_client(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.v(TAG, response);
                try {
                    JSONObject respnse = new JSONObject(response);
                    int code = respnse.getInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = respnse.getJSONArray("list_of_appointment");
                        Log.v(TAG, String.valueOf(jsonArray));

                        if (!allItems.isEmpty()) {
                            allItems.clear();
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject innerObj = (JSONObject) jsonArray.get(i);

                            calendarCustDetailsItem custListCal = new calendarCustDetailsItem();


                            custListCal.custName = innerObj.getString("full_name");
                            custListCal.servTime = innerObj.getString("time_slot");
                            custListCal.servType = innerObj.getString("service_title");
                            custListCal.servDuration = innerObj.getString("service_time")+" min";
                            custListCal.app_id = innerObj.getString("id");
                            custListCal.item_Type = BaseClass.custDetails;
                            allItems.add(custListCal);

                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        allItems.clear();
                        adapter.notifyDataSetChanged();
                        // If msg is absent, getString throws, and the catch below runs after the
                        // list has already been cleared.
                        Methods.showToast(context, respnse.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(UpdateAppoinment.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("client_id", clientId);
                param.put("date", date);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Calling finish() right after startActivity takes this screen off the back stack, so leaving
     * the booking flow does not come back here.
     */
    public void changeActivity() {
        startActivity(new Intent(UpdateAppoinment.this, AppointmentActivity.class));
        finish();
    }
}
