/*
 * Shows a barber's or client's appointments for a seven-day window in a list with sticky day
 * headers, kept in step with a horizontal week strip and a week-mode date picker. dateFormatter,
 * onCalendarScroll and onDateSelected choose a yyyy-MM-dd start and call a 7-day load, whose
 * response fills the shared allItems list day by day while set_date walks forward. setMe sorts
 * allItems, binds a new TestBaseAdapter and records where each day starts, which getDatePosition
 * reads back when the sticky header changes. Long presses send a status through deleteItemList and
 * delete_appointment, and a success reloads the barber's weekly total.
 */
package com.taltevan.ccbc.ui.Barbers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.taltevan.ccbc.ui.Adapter.BarbsCalendarAdapter;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.BaseClass;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.taltevan.ccbc.ui.Slot.SlotBlocker;
import com.taltevan.ccbc.ui.TodayAppt.TodayAppt;
import com.google.gson.Gson;
import com.mikesu.horizontalexpcalendar.HorizontalExpCalendar;
import com.mikesu.horizontalexpcalendar.common.Config;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import models.calendarCustDetailsItem;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * The activity is its own listener for list taps, long presses, header taps, sticky-header changes
 * and offsets, and for the strip's scroll, select and pager callbacks. All of these handlers read
 * and write the same fields declared below, so a load started by one callback changes what the
 * others see.
 */
public class BarbersCalendar extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnStickyHeaderChangedListener, HorizontalExpCalendar.HorizontalExpCalListener {


    /**
     * Labels for the weekly total and the total_opp count from weekly_amount, and the day title
     * that the single-day loads fill with setDayAndDate.
     */
    TextView costWalkin1,weekIncome1,textLinearDate;
    /**
     * Week-mode picker that onCreate limits to today and the six following days. Its selection
     * listener scrolls the sticky list to the tapped day.
     */
    MaterialCalendarView widget;
    RecyclerView recyclerView;
    LinearLayout dayLinear, barberAppt, backCal;
    private Context context;
    Calendar c;
    /**
     * set_date is the day cursor of the 7-day loads, and startDate and weekDate hold the last
     * window start as yyyy-MM-dd. barber_id is filled only by getProviderDetails and stays null
     * until then. viewPagerStrng keeps the last pager type name from the strip and starts at
     * "WEEK".
     */
    String month, day, startDate, setDayAndDate, set_date, barber_id, viewPagerStrng = "WEEK", weekDate = "";
    /**
     * Stays empty until get_barber_setting_bit answers with code 200. It then becomes "2" when the
     * server's setting_bit is "2", and "1" for any other value. changeActivityToAppt branches on
     * it.
     */
    public String settingBit = "";
    private String TAG = getClass().getSimpleName();
    String minTag = "listerCheck", dateTag = "SurrD";
    /**
     * Rows for both adapters: appointment rows, slot blockers and one placeholder per empty day.
     * Every load clears and refills this same list, so a position handed to a dialog or click
     * handler refers to the list as it was when that handler ran.
     */
    ArrayList<calendarCustDetailsItem> allItems = new ArrayList<>();
    Set<calendarCustDetailsItem> hashset = new HashSet<>();
    /**
     * Adapter that the single-day loads and two of the list variants notify. The sticky list
     * itself is bound to mAdapter, which setMe creates.
     */
    BarbsCalendarAdapter adapter;
    RelativeLayout belowRel;

    /**
     * List with sticky day headers. setUpRecyclerView routes all of its callbacks to this
     * activity.
     */
    private StickyListHeadersListView stickyList;
    /**
     * Week strip from the layout. onStop and onDestroy set this field to null, so onResume and
     * onStickyHeaderChanged look it up again and register the listener again before use.
     */
    private HorizontalExpCalendar horizontalExpCalendar;
    /**
     * When true, onStickyHeaderOffsetChanged fades the header as it is pushed off the top.
     */
    private boolean fadeHeader = true;
    /**
     * Null until the first 7-day load reaches setMe. Every later load replaces it, so the date
     * listeners check it for null before asking it for positions.
     */
    private TestBaseAdapter mAdapter;
    /**
     * The seven yyyy-MM-dd dates of the last parsed window, written in order by the barber and
     * client 7-day loads.
     */
    String[] dates_calender = new String[7];
    /**
     * For each index of dates_calender, the list position where that day starts, held as text. An
     * entry is null when no row of that day sits at the position the adapter reports. sendDataFrom
     * writes it.
     */
    String[] dates_calender_order = new String[7];
    ArrayList<String> getDateList;

    /**
     * Flags set by the strip callbacks. isViewPager is set while the strip shows a pager type
     * other than WEEK. isDateSele makes the next onDateSelected load the whole week.
     * onChangeViewPager sets both flags.
     */
    Boolean isCalScroll = false;
    Boolean isDateSele = false;
    Boolean isViewPager = false;

    Boolean selectedDate = false;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barbers_calendar);
        printLog(1);
        BaseClass.dateConvertDay("2017-12-26");


        context = this;
        belowRel = findViewById(R.id.belowRel);
        dayLinear = findViewById(R.id.dayLinear);
        barberAppt = findViewById(R.id.barberAppt);
        weekIncome1 = findViewById(R.id.weekIncome1);
        costWalkin1 = findViewById(R.id.costWalkin1);
        textLinearDate = findViewById(R.id.textLinearDate);
        horizontalExpCalendar = findViewById(R.id.calendar);
        // The day header stays hidden until a single-day load succeeds.
        dayLinear.setVisibility(View.GONE);
        adapter = new BarbsCalendarAdapter(BarbersCalendar.this, allItems);
        backCal = findViewById(R.id.backCal);

        // Wires the sticky list before any load can reach setMe and bind an adapter to it.
        setUpRecyclerView();

        widget = findViewById(R.id.calendarViewBarber);
        // Upper bound of the picker is today plus six days. With today as the minimum, the picker
        // spans exactly seven days.
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, 6);
        maxDate.get(Calendar.DAY_OF_WEEK);
        // c, set one second before now, serves as both the selected date and the minimum date of
        // the picker.
        c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() - 1000);
        // Today's weekday becomes the picker's first day of the week, so its single week row
        // starts at today rather than at a fixed weekday.
        int begin = c.get(Calendar.DAY_OF_WEEK);
        widget.setSelectedDate(c);
        widget.setTopbarVisible(false);
        // commit applies the first day, the seven-day range and the week display mode together.
        widget.state().edit()
                .setFirstDayOfWeek(begin)
                .setMinimumDate(c)
                .setMaximumDate(maxDate)
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
        // Calendar.set(DAY_OF_WEEK, MONDAY) moves within the week as the calendar defines it, so
        // weeks start on Monday here, as on the week strip; a Sunday resolves to the Monday before.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        // Sets weekDate and startDate and starts the first 7-day load. The weekly_amount call below
        // depends on the weekDate set here.
        dateFormatter(calendar.getTime());


        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                Log.i(TAG, String.valueOf(date.getDate()));
                // mAdapter is null until setMe has run for a parsed 7-day response; until then a
                // tap scrolls nothing.
                if (mAdapter == null) {
                    return;
                }
                // The tapped date is formatted as the same yyyy-MM-dd text used in dayMonth, so
                // mAdapter can match it against the list rows.
                int position = mAdapter.getObjectPosition(dateToString(date.getDate()));
                stickyList.smoothScrollToPosition(position);
            }
        });

        DateTime dateTime =  new DateTime();
        Log.e(TAG, "first date of week:"+dateTime.withDayOfWeek(DateTimeConstants.MONDAY));



            // This activity receives the strip's scroll, date and pager callbacks.
            horizontalExpCalendar.setHorizontalExpCalListener(this);
        // Opens the booking screen and closes this one.
        barberAppt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BarbersCalendar.this, AppointmentActivity.class);
                startActivity(intent);
                finish();
            }
        });
        backCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        // Barbers see the income panel and load their weekly total and setting bit with their own
        // id. Clients hide the panel and first resolve their barber by number, which fills
        // barber_id for later status changes.
        if(Constant.appObj.isBarber()){
            belowRel.setVisibility(View.VISIBLE);
            weekly_amount(Constant.appObj.getUserId(), weekDate);
            get_barber_setting_bit(Constant.appObj.getUserId());

        }else{
            belowRel.setVisibility(View.GONE);

            getProviderDetails(Constant.appObj.getBarberNumber());
        }






        Log.e(TAG, "End of onCreate!");



    }




    /**
     * Formats a date as yyyy-MM-dd in the default locale, the same text used for dayMonth and for
     * the keys of the 7-day responses. A null date returns null.
     */
    public String dateToString(java.util.Date date){

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String output = null;

        if (date != null) {
            output = dateFormatter.format(date);
            System.out.println("Current Date Time : " + output);
        }

        return output;
    }


    /**
     * Looks up the client's barber by number. With several profiles the last id wins, and each
     * profile triggers its own setting-bit request with that profile's barber id.
     */
    public void getProviderDetails(final String barberNo) {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                WebServices.GET_PROVIDER_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, "url: http://barbershop-api.example/services/get_barber_profile_by_number");
                        Log.v(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Any code other than 200 only logs msg, and barber_id keeps its
                            // previous value.
                            if (obj.getInt("code") == 200) {
                                JSONArray jsonArray = obj.getJSONArray("Profile");
                                Log.v(TAG, String.valueOf(jsonArray));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    barber_id = jsonObject.getString("id");
                                    get_barber_setting_bit(barber_id);

                                }
                            } else {
                                Log.i(TAG, obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors go to Methods.APIError, and barber_id is left unchanged.
                Methods.APIError(BarbersCalendar.this, error);



            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("barber_number", barberNo);
                return params;
            }
        };
        // A single attempt with the shared timeout from Constant: the retry count is 0.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }


    //Weekly Payments
    private void weekly_amount(String barber_id, String date) {

        // Fetches the barber's weekly total and walk-in count for date (yyyy-MM-dd). Shows a
        // blocking loader, which both listeners dismiss. weekDate keeps the date, so a deletion
        // refreshes the total of the week shown.
        Log.i(TAG, "weekDate: "+date);
        weekDate = date;

        // Both listeners dismiss the loader. A JSONException after the dismissal leaves the labels
        // as they were.
        final ProgressDialog dialog = Methods.getLoader(BarbersCalendar.this);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,WebServices.weekly_amount(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: "+WebServices.weekly_amount());

                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getInt("code") == 200){
                        JSONObject jsonObject = object.getJSONObject("data");
                        String weekEarns = "$"+jsonObject.getString("total_amount");
                        String walkIns = jsonObject.getString("total_opp");
                        // getString returns the text "null" for a JSON null, so a week with no
                        // earnings shows "0 $" instead of "$null".
                        if(jsonObject.getString("total_amount").equals("null")){
                            weekIncome1.setText("0 $");
                        }else {
                            weekIncome1.setText(weekEarns);
                        }
                        // total_opp is shown exactly as the server sends it.
                        costWalkin1.setText(walkIns);


                    }else{
                        Log.i(TAG, object.getString("msg"));
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barber_id);
                params.put("date", date);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(BarbersCalendar.this).addToRequestQueue(request);
    }

    /**
     * Derives the window start from a Date. It builds a zero-padded yyyy-MM-dd into startDate and
     * weekDate, builds setDayAndDate for the day header, and starts the 7-day load for the current
     * role. It must run before weekly_amount in onCreate, which reads weekDate.
     */
    public void dateFormatter(final Date date) {

        // The Date.toString text, always English, is parsed back with a matching English pattern.
        // If parsing fails, d stays null and cal.setTime throws NullPointerException.
        String dateStr = String.valueOf(date);
        Log.i(TAG, "dateStr: "+dateStr);
        SimpleDateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        Date d = null;
        try {
            d = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(d);

        // Uses a Calendar in the default time zone, and the year, month and day are read from the
        // parsed instant.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);
        int monthIndex = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        // end is the day of month followed by a space, with no padding. Only setDayAndDate uses
        // it.
        int s = dayOfMonth + 0;
        String end = s + " ";
        // The numbers are unpadded: monthIndex 2 and day 5 give the text year-3-5. It is split
        // again below so each part can be padded.
        String setDate = year + "-" + (monthIndex + 1) + "-" + dayOfMonth;
        Log.i(TAG, "formated Date "+setDate);

        // Splitting on "-" yields exactly year, month and day, because none of the three numbers
        // built above contains a dash.
        String[] parts = setDate.split("-");
        String yearPart = parts[0];
        String monthPart = parts[1];
        String dayPart = parts[2];
        Log.i(TAG, "one: " + yearPart + "two: " + monthPart + "three: " + dayPart);
        Log.i(TAG, "length: " + dayPart.length());

        String day_set = "";
        String getDay = dayPart;
        // Pads a single-digit day and month so startDate matches yyyy-MM-dd. "3" and "5" become "03"
        // and "05".
        if (dayPart.length() < 2) {
            day_set = "0" + dayPart;
            getDay = day_set;
        }

        String month_set = "";
        String getMonth = monthPart;
        if (monthPart.length() < 2) {
            month_set = "0" + monthPart;
            getMonth = month_set;
        }

        startDate = yearPart+"-"+getMonth+"-"+getDay;
        Log.i(TAG, "total: "+startDate);

        // weekDate follows the window start, so weekly_amount in onCreate and the refresh after a
        // status change use the same start.
        weekDate = startDate;

        // Calendar.DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7. Each of the seven values is
        // mapped to a lower-case name below.
        final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // zero-based month index, matching the names below
        final int MonthOfYear = cal.get(Calendar.MONTH);

        // All twelve zero-based month constants are covered, so month is always set here.
        if (Calendar.JANUARY == MonthOfYear) {
            month = "JANUARY";
        } else if (Calendar.FEBRUARY == MonthOfYear) {
            month = "FEBRUARY";
        } else if (Calendar.MARCH == MonthOfYear) {
            month = "MARCH";
        } else if (Calendar.APRIL == MonthOfYear) {
            month = "APRIL";
        } else if (Calendar.MAY == MonthOfYear) {
            month = "MAY";
        } else if (Calendar.JUNE == MonthOfYear) {
            month = "JUNE";
        } else if (Calendar.JULY == MonthOfYear) {
            month = "JULY";
        } else if (Calendar.AUGUST == MonthOfYear) {
            month = "AUGUST";
        } else if (Calendar.SEPTEMBER == MonthOfYear) {
            month = "SEPTEMBER";
        } else if (Calendar.OCTOBER == MonthOfYear) {
            month = "OCTOBER";
        } else if (Calendar.NOVEMBER == MonthOfYear) {
            month = "NOVEMBER";
        } else if (Calendar.DECEMBER == MonthOfYear) {
            month = "DECEMBER";
        }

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
        Log.i(TAG, "Day converted: "+day);
        Log.i(TAG, "Month converted: "+month);

        // Joins the day name, the day of month with its trailing space, and the upper-case month.
        // The extra space from end leaves two spaces before the month. The single-day loads show
        // this text in textLinearDate.
        setDayAndDate = (day + " " + end + " " + month);
        Log.i(TAG, "setDayAndDate: "+setDayAndDate);


        // Starts the 7-day load for the current role with the padded start. Volley delivers the
        // response later on the main thread, after this method has returned.
        if(Constant.appObj.isBarber()){
            list_of_7_appointment(Constant.appObj.getUserId(), startDate);
        }else{
            Log.i(TAG, "client from barbers calendar");
            list_of_7_appointment_for_client(Constant.appObj.getUserId(), startDate);
        }


    }

    /**
     * Registers this activity for item clicks, long presses, header clicks, sticky-header changes
     * and offsets. It also draws rows under the sticky header, keeps headers sticky at offset 0
     * and turns fast scroll off.
     */
    private void setUpRecyclerView() {


        stickyList = findViewById(R.id.list);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnItemLongClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setFastScrollEnabled(false);
        stickyList.setFastScrollAlwaysVisible(false);
        stickyList.setStickyHeaderTopOffset(0);
    }

    /**
     * Builds a section callback over a row list. Position 0 always starts a section, and any later
     * row starts one when the first character of its dayMonth differs from the row before it. The
     * header text is that row's dayMonth.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final ArrayList<calendarCustDetailsItem> people) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return position == 0
                        || people.get(position).dayMonth.charAt(0) != people.get(position - 1).dayMonth.charAt(0);
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                return people.get(position).dayMonth;
            }
        };
    }

    /**
     * Handles left swipes only. Moves are refused. A swipe on a row whose servTime is not "No
     * Appointment" opens showDeleteDialog for that row. While such a row is swiped left, it slides
     * a fraction of the finger's distance and a red area with the delete icon is drawn behind it.
     */
    private void setUpItemTouchHelper() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                viewHolder.getAdapterPosition();

                // Day header rows of type dayTimeMonth report no swipe directions, so they never
                // move.
                if (viewHolder.getItemViewType() == BaseClass.dayTimeMonth) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int position = viewHolder.getAdapterPosition();
                calendarCustDetailsItem allItem = allItems.get(position);

                // matches treats the text as a regex. With no special characters this is a
                // whole-string comparison.
                if(!allItem.servTime.matches("No Appointment")){
                    showDeleteDialog(viewHolder.getAdapterPosition(), allItem.app_id, Constant.appObj.getUserId());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                calendarCustDetailsItem allItem = allItems.get(viewHolder.getAdapterPosition());

                if (!allItem.servTime.matches("No Appointment")) {

                    if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                        View itemView = viewHolder.itemView;

                        if (dX < 0) {
                            // The row moves only a fifth of dX: with dX at -200 it shifts 40
                            // pixels, while the red rectangle covers the full 200 pixels from the
                            // right edge.
                            itemView.setTranslationX(dX / 5);
                            // Draw red rectangle
                            Paint paint = new Paint();
                            paint.setColor(ContextCompat.getColor(BarbersCalendar.this, R.color.delete));
                            RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), itemView.getRight(), (float) itemView.getBottom());
                            c.drawRect(background, paint);
                            Bitmap ic_delete = BitmapFactory.decodeResource(getResources(),R.drawable.delete);
                            // Draw delete icon
                            RectF icon_dest = new RectF((float) itemView.getRight() + dX / 6, (float) itemView.getTop() , itemView.getRight(),  (float) itemView.getBottom()  );
                            c.drawBitmap(ic_delete, null, icon_dest, paint);


                        }

                    } else {
                        // Any action other than a swipe gets the default drawing. Rows marked "No
                        // Appointment" get no drawing at all from this override.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                }

            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Removes the row locally and refreshes adapter. No request is sent from here.
     */
    private void deleteItem(int position, String id) {

        Log.i(TAG, "userId: " + Constant.appObj.getUserId());
        Log.i(TAG, "position from delete: " + position);

        allItems.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the status change, then immediately removes the row at position from allItems and
     * refreshes mAdapter, without waiting for the server. Barbers send the userId passed in, and
     * clients send barber_id from getProviderDetails. position must index allItems as it was when
     * the dialog opened.
     */
    private void deleteItemList(int position, String id, String userId, String bit) {

        Log.i(TAG, "userId: " + Constant.appObj.getUserId());
        Log.i(TAG, "position from delete: " + position);
        if(Constant.appObj.isBarber()){
            delete_appointment(id, userId, bit);
        }else{

            delete_appointment(id, barber_id, bit);
        }


        allItems.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    /*Testing Purpose Only!*/
    public void populateSideBarItems() {
        if (!allItems.isEmpty()) {
            allItems.clear();
        }
        allItems.add(new calendarCustDetailsItem("Mon 1- June", "AddItem", R.drawable.plus_btn, BaseClass.dayTimeMonth));
        allItems.add(new calendarCustDetailsItem("9:00AM", "JON BROWN", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("9:30AM", "Tim Jones", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:00AM", "Noh Time", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:30AM", "Bobby Wagon", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("11:00AM", "Gary Johnson", "30 mins", "Full Cut", BaseClass.custDetails));

        allItems.add(new calendarCustDetailsItem("Tue 2- June", "AddItem", R.drawable.plus_btn, BaseClass.dayTimeMonth));
        allItems.add(new calendarCustDetailsItem("9:00AM", "JON BROWN", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("9:30AM", "Tim Jones", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:00AM", "Noh Time", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("10:30AM", "Bobby Wagon", "30 mins", "Full Cut", BaseClass.custDetails));
        allItems.add(new calendarCustDetailsItem("11:00AM", "Gary Johnson", "30 mins", "Full Cut", BaseClass.custDetails));

        adapter.notifyDataSetChanged();
    }

    /**
     * Loads one day for a barber into allItems and adapter. On code 200 the day header appears
     * with setDayAndDate and the list is rebuilt from list_of_appointment. Each row's servTime
     * ends as the full time_slot text, and the part before "to" goes only to the log. Other codes
     * hide the header, empty the list and show a toast.
     */
    public void listOfAppointment(final String barber_id, final String date) {

        Log.i(TAG, "barberId: " + barber_id);
        Log.i(TAG, "date: " + date);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                WebServices.list_of_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 200) {
                                JSONArray jsonArray = obj.getJSONArray("list_of_appointment");
                                Log.v(TAG, String.valueOf(jsonArray));

                                dayLinear.setVisibility(View.VISIBLE);
                                textLinearDate.setText(setDayAndDate);
                                if (!allItems.isEmpty()) {
                                    allItems.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();

                                    calendarCustDetailsObj.custName = jsonObject.getString("full_name");
                                    String combinedString = jsonObject.getString("time_slot");
                                    String[] parts = combinedString.split("to");
                                    String part1 = parts[0];
                                    Log.i(TAG, "split string: " + part1);
                                    calendarCustDetailsObj.servTime = part1;
                                    calendarCustDetailsObj.servTime = jsonObject.getString("time_slot");
                                    calendarCustDetailsObj.servType = jsonObject.getString("service_title");
                                    // service_time gets " min" appended, so "30" becomes "30 min".
                                    calendarCustDetailsObj.servDuration = jsonObject.getString("service_time") + " min";
                                    calendarCustDetailsObj.app_id = jsonObject.getString("id");
                                    calendarCustDetailsObj.item_Type = BaseClass.custDetails;
                                    allItems.add(calendarCustDetailsObj);
                                }

                                adapter.notifyDataSetChanged();


                            } else {
                                dayLinear.setVisibility(View.GONE);
                                allItems.clear();
                                adapter.notifyDataSetChanged();
                                Methods.showToast(context, "No Appointment placed!");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);



            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("barber_id", barber_id);
                params.put("date", date);
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Does the same as listOfAppointment but posts client_id to the client endpoint. Parsing, the
     * header and empty-result handling match the barber version.
     */
    public void listOfAppointment_for_client(final String client_id, final String date) {

        Log.i(TAG, "clientId: " + client_id);
        Log.i(TAG, "date: " + date);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, WebServices.list_of_appointment_for_client(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 200) {
                                JSONArray jsonArray = obj.getJSONArray("list_of_appointment");
                                Log.v(TAG, String.valueOf(jsonArray));

                                dayLinear.setVisibility(View.VISIBLE);
                                textLinearDate.setText(setDayAndDate);
                                if (!allItems.isEmpty()) {
                                    allItems.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                    calendarCustDetailsItem calendarCustDetails = new calendarCustDetailsItem();

                                    calendarCustDetails.custName = jsonObject.getString("full_name");
                                    String combinedString = jsonObject.getString("time_slot");
                                    String[] parts = combinedString.split("to");
                                    String part1 = parts[0];
                                    Log.i(TAG, "split string: " + part1);
                                    calendarCustDetails.servTime = part1;
                                    calendarCustDetails.servTime = jsonObject.getString("time_slot");
                                    calendarCustDetails.servType = jsonObject.getString("service_title");
                                    calendarCustDetails.servDuration = jsonObject.getString("service_time") + " min";
                                    calendarCustDetails.app_id = jsonObject.getString("id");
                                    calendarCustDetails.item_Type = BaseClass.custDetails;
                                    allItems.add(calendarCustDetails);
                                }

                                adapter.notifyDataSetChanged();


                            } else {
                                dayLinear.setVisibility(View.GONE);
                                allItems.clear();
                                adapter.notifyDataSetChanged();
                                Methods.showToast(context, "No Appointment placed!");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("client_id", client_id);
                params.put("date", date);
                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    public void list_of_7_appointment(final String barber_id, final String date) {


        // One loader covers this request, and both listeners dismiss it.
        final ProgressDialog dialog = Methods.getLoader(BarbersCalendar.this);
        dialog.show();

        Log.i(TAG, "barber_id: " + barber_id);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "url:" + WebServices.list_of_7_appointment());

        // set_date is shared by every 7-day load. It is set here when a request is queued, set
        // again to this request's date when its response is parsed, and advanced day by day there,
        // so a second load queued before the first answers leaves the first response's keys alone.
        set_date = date;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                WebServices.list_of_7_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        dialog.dismiss();
                        // The list is cleared on every answer, also when the code is not 200. A
                        // failed week therefore leaves allItems empty, while the sticky list keeps
                        // its last adapter because setMe is not reached.
                        if (!allItems.isEmpty()) {
                            allItems.clear();
                        }

                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 200) {

                                Log.wtf("list_of_7_appointment", obj.toString());

                                JSONObject jsonObject_inner = obj.getJSONObject("list_of_appointment");

                                set_date = date;
                                // Walks exactly seven days from the start. Each day's key must
                                // exist in list_of_appointment: a missing key makes getJSONArray
                                // throw, the walk stops, and setMe is skipped for this answer.
                                for (int k = 0; k < 7; k++) {
                                    Log.i(TAG, "k: " + k + " and date is: " + set_date);

                                        // The date is recorded before the day's array is read, so
                                        // dates_calender stays aligned with k for empty days too.
                                        dates_calender[k] = set_date;

                                    JSONArray jsonArray = jsonObject_inner.getJSONArray(set_date);

                                    // isNull(0) is true for an empty array as well as for a
                                    // leading null. Either case adds one placeholder row for the
                                    // day.
                                    if (!jsonArray.isNull(0)) {


                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();

                                            calendarCustDetailsObj.custName = jsonObject.getString("full_name");
                                            calendarCustDetailsObj.cust_id = jsonObject.getString("customer_id");
                                            calendarCustDetailsObj.premium = jsonObject.getString("premium");
                                            Log.wtf("pReeeee",calendarCustDetailsObj.premium);
                                            String combinedString = jsonObject.getString("time_slot");
                                            // The slot text is split on "to" into start and end.
                                            // This branch reads parts[1], so the slot text must
                                            // contain "to".
                                            String[] parts = combinedString.split("to");
                                            String part1 = parts[0];
                                            String part2 = parts[1];
                                            Log.i(TAG, "split string 1: " + part1);
                                            Log.i(TAG, "split string 2: " + part2);
                                            calendarCustDetailsObj.servTime = part1;
                                            String service_title = "";

                                            // Slot blockers get a duration computed from their
                                            // start and end, so a 45-minute gap shows "45 min",
                                            // and a title without charges. Other rows take
                                            // service_time and append " $" with service_charges to
                                            // the title.
                                            if(jsonObject.getString("full_name").equalsIgnoreCase("Slot Blocker")){
                                                calendarCustDetailsObj.servDuration = timeDifferenceFunc(part1, part2) + " min";
                                                service_title = jsonObject.getString("service_title") + "/ " + jsonObject.getString("barber_name");
                                                calendarCustDetailsObj.servType = service_title;

                                            }
                                            else{
                                                calendarCustDetailsObj.servDuration = jsonObject.getString("service_time") + " min";

                                                service_title = jsonObject.getString("service_title") + "/ " + jsonObject.getString("barber_name") + " $" + jsonObject.getString("service_charges");
                                                calendarCustDetailsObj.servType = service_title;


                                            }
                                            calendarCustDetailsObj.app_id = jsonObject.getString("id");
                                            calendarCustDetailsObj.item_Type = BaseClass.custDetails;
                                            // dayMonth comes from the row's own date field. order
                                            // and setMe group rows by this value.
                                            calendarCustDetailsObj.dayMonth = jsonObject.getString("date");
                                            BaseClass.dateConvertDay("2017-12-22");

                                            // Keeps only the first row with a given app_id across
                                            // the whole window.
                                            if (!containsList(allItems, calendarCustDetailsObj.app_id)) {
                                                Log.e(TAG, "value of k from adding: "+k);

                                                allItems.add(calendarCustDetailsObj);

                                            }


                                        }

                                    } else {
                                        Log.i(TAG, "else");

                                        // Placeholder row for an empty day: type
                                        // custNoAppointment, dayMonth set to the cursor date, and
                                        // custName "Appointment Placed". onItemClick and
                                        // onItemLongClick check that name to ignore the row.
                                        calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();
                                        calendarCustDetailsObj.item_Type = BaseClass.custNoAppointment;
                                        calendarCustDetailsObj.dayMonth = set_date;
                                        calendarCustDetailsObj.custName = "Appointment Placed";
                                        calendarCustDetailsObj.servTime = "No";
                                        allItems.add(calendarCustDetailsObj);



                                    }
                                    Log.v(TAG, String.valueOf(jsonArray));


                                    // Moves the cursor one calendar day forward. update_date
                                    // carries over month and year ends.
                                    set_date = update_date(set_date);

                                }

                                // Binds the filled list. It is reached only when all seven days
                                // have parsed.
                                setMe();


                                for (int g = 0; g < allItems.size(); g++) {

                                    Log.i(TAG, "dates: " + allItems.get(g).dayMonth);
                                }

                            } else {
                                // For any other code only the toast shows. allItems was already
                                // cleared above.
                                Methods.showToast(context, "No Appointment placed!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                dialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("barber_id", barber_id);
                params.put("date", date);

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Sorts rows by dayMonth, then by servTime, both compared as plain strings. yyyy-MM-dd sorts
     * by day. Times sort by clock only when they have equal width: "09:30" comes before "10:00",
     * but "9:30" comes after it. Collections.sort is stable, so equal keys keep their load order.
     * Neither field may be null, or compareTo throws NullPointerException.
     */
    private static void order(ArrayList<calendarCustDetailsItem> items) {



        Collections.sort(items, new Comparator()
        {
            public int compare(Object o1, Object o2) {
                calendarCustDetailsItem first = (calendarCustDetailsItem)o1;
                calendarCustDetailsItem second = (calendarCustDetailsItem)o2;

                int byDay = first.dayMonth.compareTo(second.dayMonth);
                if(byDay != 0){
                    return byDay;
                }else{
                    return first.servTime.compareTo(second.servTime);
                }
            }
        });




    }

    /**
     * Parses two 24-hour "HH:mm:ss" times on the same day and returns the minutes between them,
     * whole hours included. Example: 09:00:00 to 10:30:00 is 5,400,000 ms, giving hours 1 and
     * minutes 30, and 90 is returned. An end before the start gives negative parts.
     * ParseException goes to the caller.
     */
    public int timeDifferenceFunc(String startTime, String endTime) throws ParseException {


        int hours, minutes;

        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date date1 = format.parse(startTime);
        Date date2 = format.parse(endTime);
        long difference = date2.getTime() - date1.getTime();

        // Both times are parsed onto the same base day, so days is 0 and hours and minutes split
        // the difference directly.
        int days = (int) (difference / (1000 * 60 * 60 * 24));
        hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
        minutes = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);
        // The log shows the absolute hours, while the return value keeps the sign.
        Log.i("======= Hours", " :: " + (hours < 0 ? -hours : hours) + "======= Minutes:: " + minutes);
        return hours * 60 + minutes;
    }
    /**
     * Sorts allItems, passes each day's first list position to sendDataFrom and binds a new
     * TestBaseAdapter to the sticky list, so mAdapter is replaced on every 7-day load that reaches
     * here.
     */
    public void setMe(){



        // Sorting first makes each day's rows contiguous, which the start positions below rely on.
        order(allItems);
        if (!allItems.isEmpty() ){


            Log.e(minTag, "All Item Size: "+allItems.size() );
            for (calendarCustDetailsItem allItem: allItems ) {
                Log.v(minTag, "====================================");
                Log.i(minTag, "Serve Time: "+allItem.servTime );
                Log.d(minTag, "Cust Name: "+allItem.custName );
                Log.v(minTag, "Date: "+allItem.dayMonth );

            }
        }


        mAdapter = new TestBaseAdapter(BarbersCalendar.this, allItems);
        // Where each day of the window starts in the list, for getDatePosition; null for a day
        // without rows.
        String[] starts = new String[7];
        for (int k = 0; k < 7; k++) {
            int start = mAdapter.getObjectPosition(dates_calender[k]);
            // Keeps a position only when it lies inside the list and the row there carries that
            // day's date. A day with no matching row stays null and never matches in
            // getDatePosition.
            if (start < allItems.size() && dates_calender[k].equals(allItems.get(start).dayMonth)) {
                starts[k] = String.valueOf(start);
            }
        }
        // The start positions are stored before the adapter is bound, so getDatePosition already
        // has them for the new list.
        sendDataFrom(starts);
        stickyList.setAdapter(mAdapter);

    }

    /**
     * Variant of the barber 7-day load without a loader, dates_calender or setMe. On code 200 it
     * rebuilds allItems and notifies adapter after each day. A day counts as empty only when its
     * array has length 0, and it gets a custDetails placeholder. The sticky list is not rebound,
     * and JSON errors are only printed.
     */
    public void list_of_7_appointment_test(final String barber_id, final String date) {

        Log.i(TAG, "barber_id: " + barber_id);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "url:" + WebServices.list_of_7_appointment());

        set_date = date;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                WebServices.list_of_7_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 200) {
                                if (!allItems.isEmpty()) {
                                    allItems.clear();
                                }

                                JSONObject jsonObject_inner = obj.getJSONObject("list_of_appointment");

                                for (int k = 0; k < 7; k++) {
                                    Log.i(TAG, "k: " + k + " and date is: " + set_date);
                                    JSONArray jsonArray = jsonObject_inner.getJSONArray(set_date);
                                    if (jsonArray.length() > 0) {

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();

                                            calendarCustDetailsObj.custName = jsonObject.getString("full_name");
                                            String combinedString = jsonObject.getString("time_slot");
                                            String[] parts = combinedString.split("to");
                                            String part1 = parts[0];
                                            Log.i(TAG, "split string: " + part1);
                                            calendarCustDetailsObj.servTime = part1;
                                            calendarCustDetailsObj.servType = jsonObject.getString("service_title") + "/ " + jsonObject.getString("barber_name") + " $" + jsonObject.getString("service_charges");
                                            calendarCustDetailsObj.servDuration = jsonObject.getString("service_time") + " min";
                                            calendarCustDetailsObj.app_id = jsonObject.getString("id");
                                            calendarCustDetailsObj.item_Type = BaseClass.custDetails;
                                            calendarCustDetailsObj.dayMonth = jsonObject.getString("date");
                                            if (!containsList(allItems, calendarCustDetailsObj.app_id)) {
                                                allItems.add(calendarCustDetailsObj);

                                            } else {

                                                allItems.add(calendarCustDetailsObj);




                                            }


                                        }
                                        for(int a = 0; a<allItems.size(); a++){
                                            Log.i(TAG, "object is:"+ allItems.get(a));
                                        }


                                    } else {
                                        Log.i(TAG, "else");

                                        calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();
                                        calendarCustDetailsObj.item_Type = BaseClass.custDetails;
                                        calendarCustDetailsObj.dayMonth = set_date;
                                        calendarCustDetailsObj.custName = "Appointment Placed";
                                        calendarCustDetailsObj.servTime = "No";
                                        allItems.add(calendarCustDetailsObj);


                                    }
                                    adapter.notifyDataSetChanged();
                                    Log.v(TAG, String.valueOf(jsonArray));
                                    set_date = update_date(set_date);

                                }



                                for (int g = 0; g < allItems.size(); g++) {

                                    Log.i(TAG, "dates: " + allItems.get(g).dayMonth);
                                }

                            } else {
                                Methods.showToast(context, "No Appointment placed!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("barber_id", barber_id);
                params.put("date", date);

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
    }



    /**
     * Scans items one by one for a row with the same app_id. Rows whose app_id is null never
     * match, and an empty list returns false. Because it runs once per parsed row, a window of n
     * rows costs about n squared comparisons.
     */
    public boolean containsList(final ArrayList<calendarCustDetailsItem> items, final String appId) {
        for (calendarCustDetailsItem item : items) {
            if (item.app_id != null && item.app_id.equals(appId)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Client version of the 7-day load. It posts client_id, keeps servTime as the full slot text
     * and has no slot-blocker branch. Unlike the barber version, allItems is cleared only on code
     * 200, so another code leaves the previous rows in place. dates_calender, placeholders,
     * deduplication and setMe work as in the barber load.
     */
    public void list_of_7_appointment_for_client(final String client_id, final String date) {

        final ProgressDialog dialog = Methods.getLoader(BarbersCalendar.this);
        dialog.show();

        Log.i(TAG, "clientId: " + client_id);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "url:" + WebServices.list_of_7_appointments_for_client());

        set_date = date;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                WebServices.list_of_7_appointments_for_client(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);
                        dialog.dismiss();

                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 200) {
                                if (!allItems.isEmpty()) {
                                    allItems.clear();
                                }

                                Log.wtf("list_of_7_appointment_for_client", response.toString());

                                JSONObject jsonObject_inner = obj.getJSONObject("list_of_appointment");

                                // The cursor restarts at this request's date, because another load
                                // may have moved set_date since this request was queued.
                                set_date = date;
                                for (int k = 0; k < 7; k++) {
                                    Log.i(TAG, "k: " + k + " and date is: " + set_date);


                                    dates_calender[k] = set_date;




                                    JSONArray jsonArray = jsonObject_inner.getJSONArray(set_date);

                                    // Both an empty array and a leading null give the
                                    // custNoAppointment placeholder.
                                    if (!jsonArray.isNull(0)) {


                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();

                                            calendarCustDetailsObj.custName = jsonObject.getString("full_name");
                                            String combinedString = jsonObject.getString("time_slot");
                                            calendarCustDetailsObj.servTime = combinedString;
                                            calendarCustDetailsObj.servType = jsonObject.getString("service_title") + "/ " + jsonObject.getString("barber_name") + " $" + jsonObject.getString("service_charges");
                                            calendarCustDetailsObj.servDuration = jsonObject.getString("service_time") + " min";
                                            calendarCustDetailsObj.app_id = jsonObject.getString("id");
                                            calendarCustDetailsObj.item_Type = BaseClass.custDetails;
                                            calendarCustDetailsObj.dayMonth = jsonObject.getString("date");
                                            if (!containsList(allItems, calendarCustDetailsObj.app_id)) {
                                                allItems.add(calendarCustDetailsObj);

                                            }


                                        }

                                    } else {
                                        Log.i(TAG, "else");

                                        calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();
                                        calendarCustDetailsObj.item_Type = BaseClass.custNoAppointment;
                                        calendarCustDetailsObj.dayMonth = set_date;
                                        calendarCustDetailsObj.custName = "Appointment Placed";
                                        calendarCustDetailsObj.servTime = "No";
                                        allItems.add(calendarCustDetailsObj);


                                    }
                                    Log.v(TAG, String.valueOf(jsonArray));
                                    set_date = update_date(set_date);

                                }
                                setMe();
                                for (int g = 0; g < allItems.size(); g++) {

                                    Log.i(TAG, "dates: " + allItems.get(g).dayMonth);
                                }

                            } else {
                                Methods.showToast(context, "No Appointment placed!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                dialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("client_id", client_id);
                params.put("date", date);

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Client variant without a loader, dates_calender or setMe. On code 200 it rebuilds allItems,
     * adds every row without the app_id check, uses custDetails placeholders and notifies adapter
     * after each day. The sticky list is not rebound.
     */
    public void list_of_7_appointment_for_client_sarmad(final String client_id, final String date) {

        Log.i(TAG, "clientId: " + client_id);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "url:" + WebServices.list_of_7_appointments_for_client());

        set_date = date;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                WebServices.list_of_7_appointments_for_client(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v(TAG, response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("code") == 200) {
                                if (!allItems.isEmpty()) {
                                    allItems.clear();
                                }

                                JSONObject jsonObject_inner = obj.getJSONObject("list_of_appointment");

                                for (int k = 0; k < 7; k++) {
                                    Log.i(TAG, "k: " + k + " and date is: " + set_date);
                                    JSONArray jsonArray = jsonObject_inner.getJSONArray(set_date);
                                    if (!jsonArray.isNull(0)) {

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                            calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();

                                            calendarCustDetailsObj.custName = jsonObject.getString("full_name");
                                            String combinedString = jsonObject.getString("time_slot");
                                            calendarCustDetailsObj.servTime = combinedString;
                                            calendarCustDetailsObj.servType = jsonObject.getString("service_title") + "/ " + jsonObject.getString("barber_name") + " $" + jsonObject.getString("service_charges");
                                            calendarCustDetailsObj.servDuration = jsonObject.getString("service_time") + " min";
                                            calendarCustDetailsObj.app_id = jsonObject.getString("id");
                                            calendarCustDetailsObj.item_Type = BaseClass.custDetails;
                                            calendarCustDetailsObj.dayMonth = jsonObject.getString("date");
                                            allItems.add(calendarCustDetailsObj);


                                        }
                                    } else {
                                        Log.i(TAG, "else");

                                        calendarCustDetailsItem calendarCustDetailsObj = new calendarCustDetailsItem();
                                        calendarCustDetailsObj.item_Type = BaseClass.custDetails;
                                        calendarCustDetailsObj.dayMonth = set_date;
                                        calendarCustDetailsObj.custName = "Appointment Placed";
                                        calendarCustDetailsObj.servTime = "No";
                                        allItems.add(calendarCustDetailsObj);


                                    }
                                    adapter.notifyDataSetChanged();
                                    Log.v(TAG, String.valueOf(jsonArray));

                                    set_date = update_date(set_date);
                                }


                                for (int g = 0; g < allItems.size(); g++) {

                                    Log.i(TAG, "dates: " + allItems.get(g).dayMonth);
                                }

                            } else {
                                Methods.showToast(context, "No Appointment placed!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("client_id", client_id);
                params.put("date", date);

                return params;
            }
        };
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance(context).addToRequestQueue(jsonObjReq);
    }

    /**
     * Returns the day after a yyyy-MM-dd date, in the same format and the default time zone.
     * Calendar.add carries over month and year ends, so the last day of December gives the first
     * of January of the next year. If parsing fails, cal keeps the current time and the result is
     * tomorrow.
     */
    public String update_date(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, 1);
        return sdf.format(cal.getTime());
    }


    /**
     * Posts app_id, the status bit and user_id. Code 200 shows the server's msg and reloads the
     * weekly total for weekDate with Constant.appObj's user id. Other codes show msg only.
     * deleteItemList has already removed the row, and neither branch restores it.
     */
    public void delete_appointment(final String id, final String user_id, final String bit) {

        Log.i(TAG, "id: " + id);
        Log.i(TAG, "user id: "+user_id);
        final ProgressDialog dialog = Methods.getLoader(BarbersCalendar.this);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.delete_appointment(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                dialog.dismiss();

                Log.v(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code")==200) {
                        Methods.showToast(context, object.getString("msg"));
                        weekly_amount(Constant.appObj.getUserId(), weekDate);

                    } else {
                        Methods.showToast(context, object.getString("msg"));

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("app_id", id);
                params.put("status", bit);
                params.put("user_id", user_id);

                // Logs the posted parameters as JSON.
                Log.e("DeleteParams",new Gson().toJson(params));

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Opens TodayAppt with the appointment id under "id", keeping this screen on the back stack.
     */
    public void changeActivity(String apptId) {
        Intent profileIntent = new Intent(this, TodayAppt.class);
        profileIntent.putExtra("id", apptId);
        startActivity(profileIntent);
    }

    /**
     * Only a settingBit of "1" opens AppointmentActivity and closes this screen. "2", and the
     * empty value before get_barber_setting_bit answers, open Testing with fromCalendar "2" and
     * keep this screen.
     */
    public void changeActivityToAppt() {


        if (settingBit.equalsIgnoreCase("1")) {
            Intent intent = new Intent(BarbersCalendar.this, AppointmentActivity.class);
            startActivity(intent);
            finish();
        } else {

            Intent testingIntent = new Intent(this, Testing.class);
            testingIntent.putExtra("fromCalendar", "2");

            startActivity(testingIntent);

        }

    }


    /**
     * Shows a title-less, cancelable dialog with three actions, each behind
     * Methods.Confirmation_Message. Cancel sends status "3", Delete sends "2" and NCNS sends "4"
     * through deleteItemList for the row at position. Declining a confirmation closes both dialogs
     * and refreshes mAdapter so the row is redrawn. cust_id is passed on as deleteItemList's user
     * id.
     */
    public void showDeleteDialog(final int position, final String app_id, final String cust_id) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_delete_dialog);

        TextView tvDelete = dialog.findViewById(R.id.tvDelete);
        TextView tvCancel = dialog.findViewById(R.id.tvCancel);
        TextView tvncns = dialog.findViewById(R.id.tvncns);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.Confirmation_Message("Cancel", "Do you want to Cancel?", BarbersCalendar.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        deleteItemList(position, app_id,cust_id, "3");
                        dialog.dismiss();
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        dialog.dismiss();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.Confirmation_Message("Delete", "Do you want to delete?", BarbersCalendar.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        deleteItemList(position, app_id,cust_id, "2");
                        dialog.dismiss();
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        dialog.dismiss();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        tvncns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.Confirmation_Message("NCNS", "Do you want to NCNS?", BarbersCalendar.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        deleteItemList(position, app_id,cust_id, "4");
                        dialog.dismiss();
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        dialog.dismiss();
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        dialog.show();
    }


    /**
     * position is used directly as an index into allItems. Placeholder rows named "Appointment
     * Placed" open nothing. Returning true consumes the press, so onItemClick does not fire as
     * well.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        calendarCustDetailsItem item =
                allItems.get(position);
        Log.i(TAG, "code: " + item.custName);
        Log.i(TAG, "code2: " + item.dayMonth);
        if (!item.custName.equalsIgnoreCase("Appointment Placed")) {

            // The user id from Constant.appObj is passed through as cust_id.
            showDeleteDialog(position, item.app_id, Constant.appObj.getUserId());
        }
        return true;
    }

    /**
     * Placeholder rows and slot blockers ignore taps. Barbers open the appointment in TodayAppt.
     * Clients choose between updating it through AppointmentActivity and paying through TodayAppt.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final calendarCustDetailsItem item =
                allItems.get(position);
        Log.i(TAG, "appt id: "+item.app_id);

        // Empty branch: placeholder and slot-blocker rows have no appointment to open.
        if (item.custName.equalsIgnoreCase("Appointment Placed") || item.custName.equalsIgnoreCase("Slot Blocker")) {

        }else {
            if(Constant.appObj.isBarber()){
                Intent profileIntent = new Intent(this, TodayAppt.class);
                profileIntent.putExtra("id", item.app_id);
                startActivity(profileIntent);


            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Update or Pay").setCancelable(true)
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Singleton carries the update flag and the appointment id to
                                // AppointmentActivity, so both are set before it starts.
                                Singleton.getInstance().setUpdateAppt(true);

                                Singleton.getInstance().setApptId(item.app_id);
                                Intent intent = new Intent(BarbersCalendar.this, AppointmentActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Pay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(BarbersCalendar.this, TodayAppt.class);
                                intent.putExtra("id", item.app_id);
                                startActivity(intent);
                            }
                        });
                builder.create().show();

            }

        }
    }

    /** A barber's tap on a day header opens the slot blocker. */
    @Override public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
        if (Constant.appObj.isBarber()) {
            startActivity(new Intent(this, SlotBlocker.class));
        }
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha falls linearly as the header is pushed: a 120-pixel header at offset 30 gets 1
            // - 0.25 = 0.75. The version check passes on every API level from Honeycomb on.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));

        }
        Log.i(TAG, "mel: " + offset);
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {


        // Resolves the date of the new sticky row through getDatePosition. This is null only
        // before the first 7-day load has filled dates_calender.
        String getPositionDate = getDatePosition(itemPosition);
        Log.e(TAG, "Date crashed: "+getPositionDate+" and position is: "+itemPosition);
        if(getPositionDate != null){

            Log.e(TAG, "from functions: "+stringToDateJoda(getPositionDate));
            // onStop sets the field to null, so it is looked up and its listener registered again
            // here before use.
            if(horizontalExpCalendar == null){
                horizontalExpCalendar = findViewById(R.id.calendar);
                horizontalExpCalendar.setHorizontalExpCalListener(this);
            }
            horizontalExpCalendar.handleManualDate(stringToDateJoda(getPositionDate));
            // Clearing the first-time flag keeps the next onCalendarScroll from moving the strip
            // to today.
            horizontalExpCalendar.setFirstTime(false);

        }

        Log.e(TAG, "ending func");
        Log.v(TAG + " Sticky_date : ", String.valueOf(stringToDateJoda(getPositionDate)));


        // Restores full opacity on the new sticky header after any fading from the offset
        // callback.
        header.setAlpha(1);


    }
    /**
     * Parses yyyy-MM-dd into a Joda DateTime at the start of that day in the default zone. Text in
     * any other form makes Joda throw IllegalArgumentException.
     */
    public DateTime stringToDateJoda(String StrDate)
    {
        Log.i(dateTag, "Date conversion is: "+StrDate);
        return DateTimeFormat.forPattern("yyyy-MM-dd"). parseDateTime(StrDate);

    }


    /**
     * Returns null when text does not parse.
     */
    public Date stringToDate(String text){
        // Uses the default locale and time zone, matching dateToString.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = dateFormatter.parse(text);
            System.out.println(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Maps a list position to the date of the day that starts there. dates_calender_order holds
     * start positions as text (from sendDataFrom), and dates_calender holds the matching dates.
     * All seven indices are searched, the last match wins, and no match falls back to index 0.
     * Returns null until a 7-day load has filled dates_calender.
     */
    public String getDatePosition(int position){

        int nameIndex = 0;

        for (int searchIndex = 0; searchIndex < dates_calender_order.length; searchIndex++) {
            // Positions are compared as text: position 12 matches "12", and null entries never
            // match.
            if (String.valueOf(position).equals(dates_calender_order[searchIndex]))
                nameIndex = searchIndex;
        }
        return dates_calender[nameIndex];

    }


    /**
     * Copies the first seven entries of key into dates_calender_order, so key must hold at least
     * seven elements.
     */
    public void sendDataFrom(String[] key) {

        dates_calender_order[0] = key[0];
        dates_calender_order[1] = key[1];
        dates_calender_order[2] = key[2];
        dates_calender_order[3] = key[3];
        dates_calender_order[4] = key[4];
        dates_calender_order[5] = key[5];
        dates_calender_order[6] = key[6];


    }

    @Override
    protected void onStart() {
        // Each lifecycle method logs through printLog. onStart logs before calling super.
        printLog(0);
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Besides logging, printLog(4) sets the strip field to null.
        printLog(4);
        super.onStop();
        }
    @Override
    public void onDestroy(){
        // printLog(5) also resets the strip library's Config.selectionDate and sets the strip
        // field to null.
        printLog(5);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        printLog(3);
        super.onPause();
    }

    @Override protected void onResume() {
        printLog(2);
        // After onStop has cleared the field, it is looked up and registered again before
        // super.onResume.
        if(horizontalExpCalendar == null){
            horizontalExpCalendar = findViewById(R.id.calendar);
            horizontalExpCalendar.setHorizontalExpCalListener(this);
        }
        super.onResume();

    }

    /**
     * Maps ids 0 to 5 to lifecycle names for the log. Ids 4 and 5 set horizontalExpCalendar to
     * null, and id 5 also resets Config.selectionDate. Any other id logs an empty name.
     */
    public void printLog(int id){
        String m = "";
        switch (id){
            case 0:
                m = "onStart";
                break;
            case 1:
                m = "onCreate";
                break;
            case 2:
                m = "onResume";
                break;
            case 3:
                m = "onPause";
                break;
            case 4:
                m = "onStop";
                if(horizontalExpCalendar != null){
                    horizontalExpCalendar = null;
                }else{
                    Log.v(TAG, "Cal already null");
                }
                break;
            case 5:
                m = "onDestroy";
                // Config.selectionDate is a static field of the strip library, set back to now as
                // this activity is destroyed.
                Config.selectionDate = new DateTime();
                if(horizontalExpCalendar != null){
                    horizontalExpCalendar = null;
                }else{
                    Log.v(TAG, "Cal already null");
                }
                break;
        }
        Log.e(TAG, m+" ->called");
        if(horizontalExpCalendar != null){
            Log.e(TAG, "--> Cal NOT null");
        }else{
            Log.e(TAG, "--> Cal already null");
        }
    }
    /**
     * Fetches setting_bit for userId behind a loader; settingBit describes the values kept. For
     * clients it runs once per profile returned by getProviderDetails, and the last answer to
     * arrive decides settingBit.
     */
    private void get_barber_setting_bit(final String userId) {
        final ProgressDialog dialog = Methods.getLoader(BarbersCalendar.this);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,WebServices.get_barber_setting_bit(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: "+WebServices.get_barber_setting_bit());

                dialog.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject object = new JSONObject(response);

                    if(object.getInt("code") == 200){
                        JSONObject jsonObject = object.getJSONObject("data");
                        String val = jsonObject.getString("setting_bit");
                        // Only "2" is kept as "2". Every other value, including the text "null",
                        // becomes "1".
                        if(val.equals("2")){

                            settingBit = "2";
                        }else {
                            settingBit = "1";

                        }

                    }else{


                        Log.i(TAG, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(BarbersCalendar.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("barber_id", userId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(BarbersCalendar.this).addToRequestQueue(request);
    }


    @Override
    public void onCalendarScroll(DateTime selectedDate) {
        Log.e(TAG, "onCalendarScroll: "+selectedDate.toString() );
        isCalScroll  = true;

        // In month view, or once a non-week pager has been reported, a scroll only sets flags and
        // loads nothing. isViewPager stays true until onChangeViewPager reports WEEK.
        if(horizontalExpCalendar.isExpanded() || isViewPager){
            isCalScroll = true;
            isViewPager = true;
        }else {
            Log.e(TAG, "onCalendarScroll: "+selectedDate.toString() );

            Log.e(TAG, "horizontalExpCalendar.isFirstTime(): "+horizontalExpCalendar.isFirstTime());
            // On the first scroll the strip selects today and the first-time flag is cleared.
            // Later scrolls select the scrolled-to date.
            if(horizontalExpCalendar.isFirstTime()){
                horizontalExpCalendar.onDayClick(new DateTime());
                horizontalExpCalendar.setFirstTime(false);
            }else{
                horizontalExpCalendar.onDayClick(selectedDate);

            }

                Log.i(TAG, "Day is: " + selectedDate.getDayOfMonth());
                Log.i(TAG, "Month is: " + selectedDate.getMonthOfYear());
                Log.i(TAG, "Year is: " + selectedDate.getYear());
                String day = String.valueOf(selectedDate.getDayOfMonth());
                String month = String.valueOf(selectedDate.getMonthOfYear());
                String day_set = "";
                String getDay = day;
                // Pads day and month to two digits, so day 7 of month 3 gives year-03-07, the key
                // format of the 7-day response.
                if (day.length() < 2) {
                    day_set = "0" + day;
                    getDay = day_set;
                }

                String month_set = "";
                String getMonth = month;
                if (month.length() < 2) {
                    month_set = "0" + month;
                    getMonth = month_set;
                }

                String total_date_set = String.valueOf(selectedDate.getYear()) + "-" + getMonth + "-" + getDay;
                Log.i(TAG, "total Date: " + total_date_set);



                    // The 7-day load starts at the scrolled-to date, even when the strip selected
                    // today above. Barbers also reload the weekly total for that date, which then
                    // becomes weekDate.
                    if (Constant.appObj.isBarber()) {


                        list_of_7_appointment(Constant.appObj.getUserId(), total_date_set);
                        weekly_amount(Constant.appObj.getUserId(), total_date_set);

                    } else {

                        Log.i(TAG, "client from barbers calendar");
                        list_of_7_appointment_for_client(Constant.appObj.getUserId(), total_date_set);

                    }



        }

    }

    @Override
    public void onDateSelected(DateTime selectedDate) {
        Log.e(TAG, "onDateSelected: " + selectedDate.toString());
        // roundFloorCopy on weekOfWeekyear gives the Monday of that ISO week at midnight, so a
        // Thursday maps back three days.
        DateTime  date_returned =  selectedDate.weekOfWeekyear().roundFloorCopy();
        Log.d(dateTag, "DateSelected clicked!");

        // In month view, or after a pager change, a selection loads the week from its Monday and
        // clears isDateSele. The next selection in week view then only scrolls the list.
        if(horizontalExpCalendar.isExpanded() || isDateSele){
            Log.d(dateTag, "Date is selected!");
            isDateSele = false;

            Log.i(TAG, "Day is: " + date_returned.getDayOfMonth());
            Log.i(TAG, "Month is: " + date_returned.getMonthOfYear());
            Log.i(TAG, "Year is: " + date_returned.getYear());
            String day = String.valueOf(date_returned.getDayOfMonth());
            String month = String.valueOf(date_returned.getMonthOfYear());
            String day_set = "";
            String getDay = day;
            if (day.length() < 2) {
                day_set = "0" + day;
                getDay = day_set;
            }

            String month_set = "";
            String getMonth = month;
            if (month.length() < 2) {
                month_set = "0" + month;
                getMonth = month_set;
            }

            String total_date_set = String.valueOf(date_returned.getYear()) + "-" + getMonth + "-" + getDay;
            Log.i(TAG, "total Date: " + total_date_set);



            if (Constant.appObj.isBarber()) {

                list_of_7_appointment(Constant.appObj.getUserId(), total_date_set);
                weekly_amount(Constant.appObj.getUserId(), total_date_set);


            } else {

                Log.i(TAG, "client from barbers calendar");
                list_of_7_appointment_for_client(Constant.appObj.getUserId(), total_date_set);

            }

        }else{
            Log.d(dateTag, "Date is not selected!");
            // In week view, the selected day itself, padded to yyyy-MM-dd, is used only to find
            // its first row in the list.
            String day = String.valueOf(selectedDate.getDayOfMonth());
            String month = String.valueOf(selectedDate.getMonthOfYear());
            String day_set = "";
            String getDay = day;
            if (day.length() < 2) {
                day_set = "0" + day;
                getDay = day_set;
            }

            String month_set = "";
            String getMonth = month;
            if (month.length() < 2) {
                month_set = "0" + month;
                getMonth = month_set;
            }

            String total_date_set = String.valueOf(selectedDate.getYear()) + "-" + getMonth + "-" + getDay;
            Log.e(TAG, "total Date: " + total_date_set);

            // Scrolls only while the strip reports a scroll, and once setMe has made mAdapter.
            if(horizontalExpCalendar.isScroll() && mAdapter != null) {

                stickyList.setSelection(mAdapter.getObjectPosition(total_date_set));
            }

        }

    }

    @Override
    public void onChangeViewPager(Config.ViewPagerType viewPagerType) {
        Log.e(TAG, "onChangeViewPager: "+viewPagerType.name() );
        viewPagerStrng = viewPagerType.name();

        if(!viewPagerStrng.equalsIgnoreCase("WEEK") ){
            isViewPager =  true;
            isDateSele = true;
        }else {
            isViewPager =  false;
            isDateSele = false;

        }

    }
}
