/*
 * Runs the home screen: it swaps the Home, Edit Profile and Settings fragments under a side menu,
 * and fills a drawer with today's slots fetched through Volley. Opening the drawer starts a chain
 * of requests. The weekday and time go to the shop status check; a client first looks up the
 * barber's id from the stored barber number. An open shop leads to the barber's setting bit, and
 * that bit chooses either the walk-in queue with weekly totals or the plain timed list for today.
 * Each list loader rewrites allItems, the list shared with the drawer's SideBarAdapter, so the
 * loaders, the drawer-close callback and the out button all share it, together with the queue
 * counters, which must be reset before each rebuild.
 */
package com.taltevan.ccbc.ui.NavigationTesting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.taltevan.ccbc.ui.Activities.ActivityLogin;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.taltevan.ccbc.ui.Activities.DotsActivity;
import com.taltevan.ccbc.ui.Activities.DotsActivityClient;
import com.taltevan.ccbc.ui.Adapter.SideBarAdapter;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.BaseClass;
import com.taltevan.ccbc.ui.ResideMenu.ResideMenu;
import com.taltevan.ccbc.ui.ResideMenu.ResideMenuItem;
import com.taltevan.ccbc.ui.TodayAppt.TodayAppt;
import com.taltevan.ccbc.ui.fragment.EditProfileFragment;
import com.taltevan.ccbc.ui.fragment.HomeFragment;
import com.taltevan.ccbc.ui.fragment.SettingsPageOne;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import models.SideBarItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * The activity is its own listener for navigation items, view clicks and profile updates. The side
 * menu items, the out button, the cancel button and the hosted Edit Profile fragment therefore all
 * call back into this one instance, and onClick tells them apart by comparing view identity.
 */
public class Testing extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, EditProfileFragment.iProfileUpdate {

    static boolean isUpdateProfileSec = true;
    /**
     * Barber id for a client, resolved from the barber number by getProviderDetails or
     * getProviderDetailsShop. The waiting-client request and the reload after a delete read it. It
     * stays null until one of those lookups answers with code 200.
     */
    String barber_id;
    public DrawerLayout drawer;
    String user_id = "";
    private TextView txtHeader;

    /**
     * Assigned in onCreate and used as the Context for loaders, toasts, dialogs and the Volley
     * queue in the callbacks. The callbacks only run after onCreate has returned, so it is set by
     * then.
     */
    private Testing mContext;
    private String TAG = this.getClass().getSimpleName();
    Button cancelation;
    private Realm mRealm;

    /**
     * Parses time-of-day strings only, so every parsed value falls on 1 January 1970 in the
     * default zone and after() compares clock times alone. inputFormat is a compile-time constant,
     * so it already has its value when this instance field is initialised. walkInTime and
     * checkBeforeTime share this single instance through parseDate.
     */
    SimpleDateFormat inputParser = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
    public static final String inputFormat = "HH:mm:ss";
    /**
     * walkInTime and checkBeforeTime overwrite these on every call: date holds now and
     * dateCompareOne holds the compared time. They are logged, and no other method reads them.
     */
    private Date date, dateCompareOne, dateCompareTwo;

    RecyclerView recyclerView;
    SideBarAdapter adapter;
    private Button btnGetOut;
    private Button btnToday;
    private Button btnWalkIn;
    /**
     * Lower-case English weekday name, such as "monday". dateFormatterFromBase sets it, and it is
     * sent as the day parameter of the shop status check.
     */
    String day;
    /**
     * chk stays at 1 until the walk-in builder marks its first free upcoming slot as Next in Line.
     * It then moves to 2 for the rest of that build, so only one row per build can take that
     * label.
     */
    int value = 0, chk = 1;
    /**
     * Counts the taken upcoming slots that lie ahead of the first free one in the walk-in queue.
     * Multiplied by 30, it gives the estimated wait in minutes.
     */
    int walkTime;
    private TextView waitTime;
    private TextView costWalkin;
    private TextView weekIncome;
    private LinearLayout estTime, walkAppts, walkIncome, linearVisible;
    private TextView tv_title, tv_sub;
    String formattedDate;
    /**
     * Walk-in builder state. testCount numbers the upcoming rows. final_check stays true while the
     * current slot has not been found booked or blocked. test_check stays true until the first
     * free slot is found; after that, later slots skip the booking and block scans.
     */
    int testCount = 0;
    boolean final_check = true;
    boolean test_check = true;
    /**
     * Occupied flag for a row in the timed today list. It is reused from slot to slot, so each
     * slot sets it during the appointment scan before the status is decided.
     */
    boolean isStatusChange = false;
    /**
     * Result of the most recent shop status check: true for code 200, false for any other code. It
     * is null before the first answer arrives.
     */
    Boolean isShop;
    /**
     * Occupied flag for walk-in rows after the Next in Line row. Because it is a field, a value
     * from one slot carries into the next unless one of the scans overwrites it.
     */
    boolean isWalkinStatusChange = false;
    // slider menu start here
    private RelativeLayout todayWalkRelative;

    private RelativeLayout customSplashScreen;

    private ImageView customImage;

    /**
     * Recycler View Settings
     */
    ArrayList<SideBarItem> allItems = new ArrayList<>();
    ArrayList<SideBarItem> slotBlockedList = new ArrayList<>();
    /**
     * Holds the app ids of the signed-in user's own upcoming appointments, gathered by the walk-in
     * builder. The contains check keeps each id only once. The out button deletes every entry and
     * then clears the list.
     */
    ArrayList<String> apptBlockedList = new ArrayList<>();
    String settingBitWalk;
    /**
     * Set in onCreate from the boolean extra showNext, and only when the extras carry no
     * fromCalendar value. A missing key reads as false.
     */
    public boolean showNext = false;
    /**
     * Incremented by every later-than-now time that walkInTime or checkBeforeTime sees, including
     * the appointment and block times checked inside the queue build. Only a drawer close or the
     * out button resets it, not a fresh answer.
     */
    int count;

    // Menu Initialization start here
    private ResideMenu resideMenu;
    private ResideMenuItem mMenuHome;
    private ResideMenuItem mMenuMyProfile;
    private ResideMenuItem mMenuLogout;
    /**
     * Created only for barbers, so it stays null for a client. The comparison against it in
     * onClick then never matches a real view.
     */
    private ResideMenuItem mMenuContactUs;

    private TextView mTvUserName, mTvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        // Shared Realm instance. handlingTutorial uses it to clear the tutorial flag inside a
        // transaction, and onProfileUpdate uses it to commit.
        mRealm = RealmSingleton.getRealM(this);

        cancelation = findViewById(R.id.cancelation);
        linearVisible = findViewById(R.id.linearVisible);
        walkAppts = findViewById(R.id.walkAppts);
        walkIncome = findViewById(R.id.walkIncome);
        costWalkin = findViewById(R.id.costWalkin);
        weekIncome = findViewById(R.id.weekIncome);
        estTime = findViewById(R.id.estTime);
        // The estimate row stays hidden until the walk-in loader shows it, and the today loader
        // hides it again.
        estTime.setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());

        // Today's date as yyyy-MM-dd, computed once when the activity is created. Every slot
        // request and every reload after a delete reuses it as the date parameter.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        formattedDate = df.format(calendar.getTime());

        Log.i(TAG, formattedDate);

        drawer = findViewById(R.id.drawer_layout);
        // Opening the drawer starts a fresh load chain. Closing it empties the list and resets the
        // walk-in counters, so the next open rebuilds from nothing.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.i(TAG, "opened");
                // This only starts the shop status request. The list arrives later through the
                // chain of response callbacks, not before this call returns.
                dateFormatterFromBase();
                walkTime = 0;
                Constant.appObj.isBarber();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // After these resets the next open numbers its rows from 1 again and looks for a
                // new Next in Line row. Apart from this, only the out button resets count.
                test_check = true;
                final_check = true;
                testCount = 0;
                count = 0;
                chk = 1;
                allItems.clear();
                // The adapter holds this same list, which was emptied in place, so it must be told
                // to redraw.
                adapter.notifyDataSetChanged();
                btnGetOut.setVisibility(View.GONE);
                waitTime.setVisibility(View.GONE);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        Log.e(TAG, "HOME");
        // getToken can return null while the token is not ready yet, so only whether a token
        // exists is logged.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.i(TAG, "device token available: " + (token != null));

        mContext = Testing.this;

        btnGetOut = findViewById(R.id.btnGetOut);
        waitTime = findViewById(R.id.waitTime);
        txtHeader = findViewById(R.id.txtHeader);
        // The returned toolbar holds the tv_title and tv_subtitle views looked up below. Its
        // navigation icon opens the side menu, not the drawer.
        Toolbar toolbar = Methods.setActionBar(this, "Home");
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.hideSoftKeyboard(mContext, v);
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });
        recyclerView = findViewById(R.id.mainActivity_RecyclerView_1);


        btnGetOut.setVisibility(View.GONE);

        // Now Let's create Adapter
        adapter = new SideBarAdapter(this, allItems);

        // need to set Fixed Size to true
        recyclerView.setHasFixedSize(true);

        // need to set Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // need to set ItemAnimator
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // need to set Adapter
        recyclerView.setAdapter(adapter);
        tv_title = toolbar.findViewById(R.id.tv_title);
        tv_sub = toolbar.findViewById(R.id.tv_subtitle);
        tv_sub.setText("");
        // Builds the side menu with its items and fills its header with the user's name and email
        // from Constant.appObj.
        initResideMenu();
        // A fromCalendar value of "2" opens the drawer and repeats the steps of the open callback,
        // and "3" shows the barber code dialog. Any other fromCalendar value does nothing. When
        // fromCalendar is absent but extras exist, the showNext extra is read instead.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("fromCalendar") != null) {
            if (getIntent().getExtras().getString("fromCalendar").equals("2")) {
                drawer.openDrawer(Gravity.LEFT);
                Log.i(TAG, "opened");
                dateFormatterFromBase();
                walkTime = 0;
                Constant.appObj.isBarber();

            } else if (getIntent().getExtras().getString("fromCalendar").equals("3")) {
                // The dialog cannot be cancelled, so it closes only through its OK button.
                AlertDialog.Builder builder = new AlertDialog.Builder(Testing.this);
                builder.setMessage("Below is your barber code share with your clients so they can enter it during signup to use your customized CCBC Application.\n\n" +
                        "Barber Code: " + Constant.appObj.getBarberNumber())
                        .setTitle("Alert!")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            }

        } else if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("showNext")) {
                showNext = true;
            } else {
                showNext = false;
            }
        }


        // An empty cell number means the profile is not complete yet, so Edit Profile is shown
        // first. onClick also refuses Home until a number exists.
        if (Constant.appObj.getCellNumber().length() > 0) {
            Methods.attachFragment(this, new HomeFragment(), R.id.content_main, false);
            tv_title.setText("Home");

        } else {
            Methods.attachFragment(this, new EditProfileFragment(), R.id.content_main, false);
            tv_title.setText("Edit Profile");
        }

        // For a barber whose tutorial is still pending, handlingTutorial starts the tutorial and
        // finishes this activity. Otherwise it attaches Home again, even when Edit Profile was
        // chosen just above.
        if (Constant.appObj.isBarber()) {
            handlingTutorial();
        }

        cancelation.setOnClickListener(this);
        btnGetOut.setOnClickListener(this);
        // Fetches the image limit with no loader shown. Its errors are ignored.
        doCallForGETImageCounts();

    }

    public void check_shop_status(final String barber_id, final String day, final String current_time) {
        // Each request shows its own loader and dismisses it in both the success and the error
        // listener. The request itself goes onto the shared Volley queue at the end.
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.check_shop_status(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.i(TAG, "URL: " + WebServices.check_shop_status());
                dialog.dismiss();
                Log.i(TAG, resp);
                try {
                    JSONObject object = new JSONObject(resp);
                    // Only code 200 counts as open. A barber then reads the setting bit with their
                    // own user id. A client uses the barber_id field filled by
                    // getProviderDetailsShop; the parameter of the same name shadows that field
                    // here, which is why Testing.this is written.
                    if (object.getInt("code") == 200) {
                        Log.v(TAG, "200");
                        isShop = true;

                        Log.i(TAG, object.getString("msg"));

                        if (Constant.appObj.isBarber()) {
                            btnGetOut.setVisibility(View.GONE);
                            get_barber_setting_bit(Constant.appObj.getUserId());
                        } else {
                            btnGetOut.setVisibility(View.VISIBLE);
                            get_barber_setting_bit(Testing.this.barber_id);

                        }
                    } else {
                        // When the shop is closed, no list request is sent, so the drawer keeps
                        // whatever allItems already holds, which is empty after a close.
                        isShop = false;
                        Methods.Alert_Message(Testing.this, "Barber Shop off now!", "Alert");
                        Log.i(TAG, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(Testing.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // day is the lower-case weekday and current_time is the unpadded H:m:s string from
                // dateFormatterFromBase, for example "monday" and "9:5:7" at 09:05:07.
                params.put("id", barber_id);
                params.put("day", day);
                params.put("time", current_time);
                return params;
            }
        };
        // Zero retries means a single attempt. After Constant.requestTimeInMillis without an
        // answer the error listener runs. Every other request in this class that sets a policy
        // uses the same one.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(Testing.this).addToRequestQueue(request);
    }

    private void get_barber_setting_bit(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(Testing.this);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_barber_setting_bit(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.i(TAG, "Complete URL: " + WebServices.get_barber_setting_bit());
                dialog.dismiss();
                Log.i(TAG, resp);
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        JSONObject data = object.getJSONObject("data");
                        // A setting bit of "2" selects walk-in mode: the header reads WALK IN, the
                        // totals row appears, and both the queue and the weekly totals load. Any
                        // other value selects the timed list for today.
                        if (data.getString("setting_bit").equals("2")) {
                            Log.i(TAG, "calling WalkIN");
                            txtHeader.setText("WALK IN");
                            linearVisible.setVisibility(View.VISIBLE);
                            // A client gets the waiting button and no totals, while a barber sees
                            // the appointment count and the weekly income instead.
                            if (!Constant.appObj.isBarber()) {
                                cancelation.setVisibility(View.VISIBLE);
                                walkAppts.setVisibility(View.GONE);
                                walkIncome.setVisibility(View.GONE);
                            } else {
                                cancelation.setVisibility(View.GONE);
                                walkAppts.setVisibility(View.VISIBLE);
                                walkIncome.setVisibility(View.VISIBLE);
                            }
                            // walk-in mode, stored in the singleton for the appointment screen
                            Singleton.getInstance().setFromClientWalkIn(true);
                            Singleton.getInstance().setFromClientToday(false);
                            // These two requests run side by side and write to different views, so
                            // the order in which their answers arrive does not matter.
                            weekly_amount(barber_id);
                            get_today_appointment_for_client(barber_id, formattedDate);
                        } else {
                            txtHeader.setText("TODAY");
                            linearVisible.setVisibility(View.GONE);
                            Log.i(TAG, "calling Today");
                            // today mode, stored in the singleton for the appointment screen
                            Singleton.getInstance().setFromClientWalkIn(false);
                            Singleton.getInstance().setFromClientToday(true);
                            get_today_appointment(barber_id, formattedDate);
                        }

                    } else {
                        Log.i(TAG, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    private void weekly_amount(final String barber_id) {

        final ProgressDialog dialog = Methods.getLoader(Testing.this);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.weekly_amount(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.i(TAG, "Complete URL: " + WebServices.weekly_amount());
                dialog.dismiss();
                Log.i(TAG, resp);
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        JSONObject data = object.getJSONObject("data");
                        // A JSON null comes back from getString as the text "null", and that case
                        // is shown as "0 $". Any other amount just gets a "$" appended, so "45" is
                        // shown as "45$".
                        String total_sum = data.getString("total_amount") + "$";
                        String total_appointments = data.getString("total_opp");
                        if (data.getString("total_amount").equals("null")) {
                            weekIncome.setText("0 $");
                        } else {
                            weekIncome.setText(total_sum);
                        }

                        // costWalkin receives total_opp, the appointment count, and not an amount.
                        costWalkin.setText(total_appointments);
                    } else {
                        Log.i(TAG, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Opening the drawer here runs the open callback, which starts the same load chain as a manual
     * open.
     */
    public void isSettingBit() {
        drawer.openDrawer(Gravity.LEFT);
    }

    public void dateFormatterFromBase() {
        Calendar calendar = Calendar.getInstance();
        // Maps Calendar's day constant to the lower-case English name sent to the server. The
        // chain covers all seven constants, so day is always set after this runs.
        int dayNumber = (calendar.get(Calendar.DAY_OF_WEEK));
        if (Calendar.MONDAY == dayNumber) {
            day = "monday";
        } else if (Calendar.TUESDAY == dayNumber) {
            day = "tuesday";
        } else if (Calendar.WEDNESDAY == dayNumber) {
            day = "wednesday";
        } else if (Calendar.THURSDAY == dayNumber) {
            day = "thursday";
        } else if (Calendar.FRIDAY == dayNumber) {
            day = "friday";
        } else if (Calendar.SATURDAY == dayNumber) {
            day = "saturday";
        } else if (Calendar.SUNDAY == dayNumber) {
            day = "sunday";
        }
        Log.i(TAG, "Day converted: " + day);

        int hour = calendar.get(Calendar.HOUR_OF_DAY); // hour in 24 hour format
        int min = calendar.get(Calendar.MINUTE); // minutes in hour
        int sec = calendar.get(Calendar.SECOND); // seconds in a minute
        // The fields are not zero-padded, so 09:05:07 becomes "9:5:7". parseDate still accepts
        // that form, because numeric fields not next to other fields may use fewer digits when
        // parsing.
        String time = hour + ":" + min + ":" + sec;
        Log.i(TAG, "Time is:" + time);
        // A barber checks their own shop by user id. A client first resolves the barber id from
        // the stored barber number, and the shop check follows in that callback. The out button is
        // shown to a client right away, before any queue exists.
        if (Constant.appObj.isBarber()) {
            Log.i(TAG, "Barber!");
            btnGetOut.setVisibility(View.GONE);
            check_shop_status(Constant.appObj.getUserId(), day, time);
        } else {
            btnGetOut.setVisibility(View.VISIBLE);
            getProviderDetailsShop(Constant.appObj.getBarberNumber(), time);
        }
    }

    /**
     * Closes the drawer if it is open, then opens TodayAppt with the appointment id passed as the
     * "id" extra.
     */
    public void changeActivity(String appt_id) {
        if(drawer.isDrawerOpen(Gravity.START|Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.START|Gravity.LEFT);
        }
        Intent intent = new Intent(Testing.this, TodayAppt.class);
        intent.putExtra("id", appt_id);
        startActivity(intent);

    }

    /**
     * Closes the drawer if it is open, then starts AppointmentActivity without any extras.
     */
    public void changeActivityforToday(String slot_id) {
        if(drawer.isDrawerOpen(Gravity.START|Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.START|Gravity.LEFT);
        }
        Intent intent = new Intent(Testing.this, AppointmentActivity.class);
        startActivity(intent);

    }

    private void initResideMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.updated_splash_screen);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.6f);

        // create menu items;
        String titles[] = {"Home", "Edit Profile", "Contact Us", "Log Out"};
        mMenuHome = new ResideMenuItem(this, titles[0]);
        mMenuMyProfile = new ResideMenuItem(this, titles[1]);
        mMenuLogout = new ResideMenuItem(this, titles[3]);
        if (Constant.appObj.isBarber()) {
            mMenuContactUs = new ResideMenuItem(this, titles[2]);
        }

        // Items are added in the order Home, Edit Profile, Contact Us for barbers, then Log Out.
        // Every item uses this activity as its click listener.
        mMenuHome.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuHome, ResideMenu.DIRECTION_LEFT);


        mMenuMyProfile.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuMyProfile, ResideMenu.DIRECTION_LEFT);

        if (Constant.appObj.isBarber()) {
            mMenuContactUs.setOnClickListener(this);
            resideMenu.addMenuItem(mMenuContactUs, ResideMenu.DIRECTION_LEFT);
        }


        mMenuLogout.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuLogout, ResideMenu.DIRECTION_LEFT);

        // Swiping is turned off in both directions, so the menu opens through the toolbar icon.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        loadProfileData();
    }

    public void openEditFragment() {
        // Unlike the menu item, this passes true as the last argument of attachFragment and titles
        // the screen PROFILE.
        Methods.attachFragment(this, new EditProfileFragment(), R.id.content_main, true);
        tv_title.setText("PROFILE");
    }


    @Override
    public void onClick(View v) {
        if (v == mMenuHome) {
            tv_sub.setText("");
            // Home is refused while the cell number is empty, which keeps the user on the profile
            // screen until a number is saved.
            if (Constant.appObj.getCellNumber().length() == 0) {
                Methods.showToast(mContext, "Please first complete your profile");
            } else {
                Methods.attachFragment(this, new HomeFragment(), R.id.content_main, false);
                resideMenu.closeMenu();
                tv_title.setText("Home");
            }

        } else if (v == mMenuMyProfile) {
            Methods.attachFragment(this, new EditProfileFragment(), R.id.content_main, false);
            resideMenu.closeMenu();
            tv_title.setText("Edit Profile");


        } else if (v == mMenuLogout) {
            // Logout runs only after the user confirms. NEW_TASK together with CLEAR_TASK replaces
            // the whole task with the login screen, so Back cannot return here.
            Methods.Confirmation_Message("Logout", "Are you sure you want to logout?", mContext, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Methods.Logout(mContext);
                    Intent intent = new Intent(new Intent(mContext, ActivityLogin.class));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("isLogout", true);
                    startActivity(intent);
                    finish();
                }
            });


        } else if (v == mMenuContactUs) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Testing.this);
            builder.setTitle("Alert!");
            builder.setMessage("Do you want to call 555.010.0100 ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // call_action starts the dialer, and nothing in this branch asks for the call
                    // permission.
                    call_action();
                }

            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();


        } else if (v == btnGetOut) {

            Log.i(TAG, "btngetOut");
            Log.i(TAG, "id: " + Constant.appObj.getUserId());
            // The counters are reset before the deletes, because each successful delete reloads
            // the queue, and each reload rebuilds its rows from these shared values.
            count = 0;
            testCount = 0;
            test_check = true;
            final_check = true;

            // Sends one request per id, all queued at once. The list is cleared right after
            // queueing, so a second tap before the reloads answer shows the toast that there is
            // nothing to delete.
            if (apptBlockedList.size() != 0) {
                for (int j = 0; j < apptBlockedList.size(); j++) {
                    delete_appointment(apptBlockedList.get(j), Constant.appObj.getUserId());
                }
                apptBlockedList.clear();
            } else {
                Toast.makeText(this, "No Appointments to delete", Toast.LENGTH_LONG).show();
            }
        } else if (v == cancelation) {
            Log.i(TAG, "barberId: " + barber_id);
            Log.i(TAG, "userId: " + Constant.appObj.getUserId());
            Log.i(TAG, "currentDate: " + Methods.getCurrentDate());
            Log.i(TAG, "currentTime: " + Methods.getCurrentTime());
            // Sends the barber id resolved earlier, the signed-in user's id and the current date
            // and time to register this client as waiting.
            waiting_client(barber_id, Constant.appObj.getUserId(), Methods.getCurrentTime(), Methods.getCurrentDate());
        }
    }

    public void waiting_client(final String barberId, final String userId,
                               final String currentTime, final String currentDate) {
        final ProgressDialog dialog = Methods.getLoader(Testing.this);
        dialog.show();
        Log.i(TAG, "Url: " + WebServices.waiting_client());
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.waiting_client(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.v(TAG, resp);
                try {
                    JSONObject jObject = new JSONObject(resp);
                    int code = jObject.getInt("code");
                    // Both outcomes show a message the user cannot cancel, and it closes itself
                    // after 3 seconds. Only the text differs: cancelNotifierOne for code 200 and
                    // cancelNotifierTwo for any other code.
                    if (code == 200) {
                        dialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(getResources().getString(R.string.cancelNotifierOne)).setCancelable(
                                false);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // A Timer runs its task on its own background thread, so the dismissal is
                        // posted back with runOnUiThread, since views and dialogs may only be
                        // touched on the main thread. Timer(false) creates a non-daemon thread.
                        Timer timer = new Timer(false);
                        TimerTask timerTask = new TimerTask() {

                            @Override
                            public void run() {
                                Testing.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        };
                        timer.schedule(timerTask, 3000);

                    } else {
                        dialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(getResources().getString(R.string.cancelNotifierTwo)).setCancelable(
                                false);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        Timer timer = new Timer(false);
                        TimerTask timerTask = new TimerTask() {

                            @Override
                            public void run() {
                                Testing.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        };
                        timer.schedule(timerTask, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(Testing.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);
                params.put("client_id", userId);
                params.put("current_time", currentTime);
                params.put("date", currentDate);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }


    public void call_action() {

        // ACTION_DIAL opens the dialer with the number already filled in and leaves it to the user
        // to place the call. It needs no CALL_PHONE permission.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+"555.010.0100"));
        startActivity(callIntent);
    }

    public boolean isPermissionGranted() {
        // From API 23 on, this returns the current CALL_PHONE state. When the permission is
        // missing it asks for it with request code 1 and returns false at once; the answer arrives
        // later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 matches the request made in isPermissionGranted. An empty result array, which is
        // what an interrupted request gives, does nothing, and so does a denial.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call_action();
                }

            }
        }
    }

    public void delete_appointment(final String appId, final String userId) {
        Log.i(TAG, "id: " + appId);

        // Shows no loader. The server needs both the app id and the user id to delete.
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.delete_appointment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.v(TAG, resp);
                try {
                    JSONObject jObject = new JSONObject(resp);
                    int code = jObject.getInt("code");
                    // On success, chk and walkTime are reset and the walk-in queue reloads for
                    // barber_id and today's date. Each successful delete starts its own reload. A
                    // failed answer only shows the server's message.
                    if (code == 200) {
                        Methods.showToast(Testing.this, jObject.getString("msg"));
                        chk = 1;
                        walkTime = 0;
                        get_today_appointment_for_client(barber_id, formattedDate);
                    } else {
                        Methods.showToast(Testing.this, jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(Testing.this, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", appId);
                params.put("user_id", userId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Works like walkInTime, but instead of returning a result it refreshes the wait label from
     * count, with each later-than-now time adding 30 minutes. For example, after three such times
     * count is 3, which gives 90 minutes shown as "1h 30m".
     */
    private void checkBeforeTime(String startTime) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // hour in 24 hour format
        int min = calendar.get(Calendar.MINUTE); // minutes in hour
        int sec = calendar.get(Calendar.SECOND); // seconds in a minute
        String time = hour + ":" + min + ":" + sec;
        date = parseDate(time);
        Log.i(TAG, "current date: " + date);
        dateCompareOne = parseDate(startTime);
        Log.i(TAG, "compare date: " + dateCompareOne);
        if (dateCompareOne.after(date)) {
            count++;
            Log.i(TAG, "required time");
            Log.i(TAG, "count is: " + count);
            Log.i(TAG, "total wait time is: " + count * 30);
            int totalWaitTime = count * 30;
            int hours = totalWaitTime / 60;
            int minute = totalWaitTime % 60;
            Log.i(TAG, "total hour: " + hours + "minute is: " + minute);
            waitTime.setVisibility(View.VISIBLE);
            waitTime.setText(hours + "h " + minute + "m");
        } else {
            Log.i(TAG, "not required time");
        }
    }

    // Returns true (and bumps count) when the given time of day is later than now
    public Boolean walkInTime(String compareTime) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY); // hour in 24 hour format
        int min = calendar.get(Calendar.MINUTE); // minutes in hour
        int sec = calendar.get(Calendar.SECOND); // seconds in a minute
        Log.i(TAG, "hour is: " + hour + " min: " + min + " sec: " + sec);
        String time = hour + ":" + min + ":" + sec;
        date = parseDate(time);
        Log.i(TAG, "current date: " + date);
        dateCompareOne = parseDate(compareTime);
        Log.i(TAG, "compare date: " + dateCompareOne);
        if (dateCompareOne.after(date)) {
            count++;
            Log.i(TAG, "required time");
            Log.i(TAG, "count is: " + count);
            return true;

        } else {
            Log.i(TAG, "not required time");
            return false;
        }
    }

    /**
     * Falls back to new Date(0) instead of throwing, so callers always get a Date to compare with
     * after().
     */
    private Date parseDate(String date) {
        try {
            return inputParser.parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }


    private void loadProfileData() {
        mTvUserName = resideMenu.getLeftMenuView().findViewById(R.id.tv_userName);
        mTvEmail = resideMenu.getLeftMenuView().findViewById(R.id.tv_userEmail);
        setUserData();
    }

    private void setUserData() {
        // onProfileUpdate calls this too, so the menu header follows profile edits.
        mTvUserName.setText(Constant.appObj.getName());
        mTvEmail.setText(Constant.appObj.getEmail());

    }

    /**
     * if User was barber and check for dont show again tutorial
     */
    public void handlingTutorial() {

        if (Constant.appObj.isBarber()) {
            if (Constant.appObj.isTutorialVisible()) {
                // The flag is cleared inside a transaction before this screen is left, so the
                // barber tutorial starts only while the flag is still set. The commit is guarded
                // by isInTransaction.
                mRealm.beginTransaction();
                Constant.appObj.setTutorialVisible(false);
                if (mRealm.isInTransaction()) {
                    mRealm.commitTransaction();
                }
                Intent intent = new Intent(Testing.this, DotsActivity.class);
                intent.putExtra("barberCode", Constant.appObj.getBarberNumber());
                Log.i(TAG, "barber code is: " + Constant.appObj.getBarberNumber());
                startActivity(intent);
                // finish() removes this screen, and the tutorial activity takes over with the
                // barber code passed as an extra.
                finish();
            } else {
                Methods.attachFragment(this, new HomeFragment(), R.id.content_main, false);
                tv_title.setText("Home");
            }

        }

    }

    @Override
    public void onProfileUpdate(boolean profileUpdate) {

        setUserData();
        // Only a client whose profile update succeeded gets the client tutorial or the switch to
        // Home. A barber only gets the refreshed header.
        if (profileUpdate && !Constant.appObj.isBarber()) {
            if (Constant.appObj.isTutorialVisible()) {
                startActivity(new Intent(Testing.this, DotsActivityClient.class));
                Constant.appObj.setTutorialVisible(false);
                if (mRealm.isInTransaction()) {
                    mRealm.commitTransaction();
                }
                finish();
            } else {
                Methods.attachFragment(this, new HomeFragment(), R.id.content_main, false);
                tv_title.setText("Home");
            }
        }

    }

    private void doCallForGETImageCounts() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, WebServices.getCallForImageDetails(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject object;
                        // Fetches the shared Realm inside the callback. This local variable
                        // shadows the mRealm field.
                        Realm mRealm = RealmSingleton.getRealM(mContext);
                        try {
                            object = new JSONObject(response);
                            if (object.getInt("code") == 200) {
                                JSONArray profileArr = object.getJSONArray("Profile");
                                JSONObject profileObj = profileArr.getJSONObject(0);
                                // The transaction opens before parsing. If num_of_images is not a
                                // number, the finally block still commits it with the limit
                                // unchanged. A missing key falls back to "20", and an empty
                                // Profile array throws before the transaction starts.
                                mRealm.beginTransaction();
                                Constant.appObj.setImageLimit(Integer.parseInt(profileObj.optString("num_of_images", "20")));
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        } finally {
                            if (mRealm.isInTransaction()) {
                                mRealm.commitTransaction();
                            }
                        }


                    }
                }
                ,
                new Response.ErrorListener() {
                    // Errors are dropped without a message, and the limit keeps its stored value.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

    }

    /*========== TOOLBAR ==========*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "Menu selected");
        // Every toolbar menu item opens Settings. The title check stops a second Settings fragment
        // from being attached while Settings is already showing.
        if (!tv_title.getText().toString().equalsIgnoreCase("Settings")) {
            tv_title.setText("Settings");
            Methods.attachFragment(this, new SettingsPageOne(), R.id.content_main, true);
        }
        return true;
    }

    public void setTextTv(String title, String sub) {
        // Public setter for the toolbar title and subtitle views.
        tv_title.setText(title);
        tv_sub.setText(sub);

    }

    @Override
    public void onBackPressed() {
        // The title is set to HOME before the drawer check, so it changes even when Back only
        // closes the drawer.
        tv_title.setText("HOME");
        tv_sub.setText("");
        Log.i(TAG, "Back pressed called");
        if (drawer.isDrawerOpen(GravityCompat.START|Gravity.LEFT)) {
            drawer.closeDrawer(GravityCompat.START|Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        item.getItemId();
        // Every navigation item only closes the drawer, which is looked up again here instead of
        // using the field.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START|Gravity.LEFT);
        return true;
    }

    public Boolean checkDateBeforeAfter(String date2) {
        // Parses the day as midnight of that date in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date strDate = null;
        try {
            strDate = sdf.parse(date2);
            Log.i(TAG, "strDate: " + strDate);
            Log.i(TAG, "new date: " + new Date());
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // new Date() carries the current time while strDate is midnight, so today's own date
        // already returns true once midnight has passed.
        if (new Date().after(strDate)) {
            return true;
        }
        return false;
    }


    private void get_today_appointment(final String barber_id, final String date) {
        Log.i(TAG, "barber id: " + barber_id);
        Log.i(TAG, "date: " + date);
        Log.i(TAG, "value of check: " + checkDateBeforeAfter("2017-12-13"));
        // Today mode hides the out button and the estimate row, and stores the date in Singleton
        // before the request is sent.
        btnGetOut.setVisibility(View.GONE);
        estTime.setVisibility(View.GONE);
        Singleton.getInstance().setDate(date);
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.get_today_appointment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.i(TAG, WebServices.get_today_appointment());
                dialog.dismiss();
                Log.i(TAG, resp);
                try {
                    JSONObject jObject = new JSONObject(resp);
                    int code = jObject.getInt("code");
                    if (code == 200) {

                        JSONArray slotArray = jObject.getJSONArray("slot_info");
                        JSONArray appArray = jObject.getJSONArray("app_info");
                        JSONArray slotBlock = jObject.getJSONArray("block_info");


                        Log.i(TAG, "slot info size: " + slotArray.length());
                        Log.i(TAG, "app info size: " + appArray.length());

                        // The list is rebuilt from nothing on every answer, so repeated opens do
                        // not repeat rows.
                        if (!allItems.isEmpty())
                            allItems.clear();
                        if (slotArray.length() > 0) {

                            // Each slot becomes one row showing its start time. It is OPEN unless
                            // an appointment or a block names the same slot id, and slotStatus
                            // becomes "2" for a taken slot and "1" for an open one.
                            for (int i = 0; i < slotArray.length(); i++) {

                                SideBarItem sidebarItem = new SideBarItem();
                                JSONObject obj = (JSONObject) slotArray.get(i);
                                sidebarItem.side_time = obj.getString("start_time");
                                sidebarItem.slot_id = obj.getString("slot_id");
                                sidebarItem.item_Type = BaseClass.sidebar;

                                if (appArray.length() > 0) {

                                    for (int j = 0; j < appArray.length(); j++) {

                                        JSONArray jsonArray = (JSONArray) appArray.get(j);
                                        // Each app_info entry is itself an array, and only its
                                        // first object is read, since j - j is always 0.
                                        JSONObject appointment = (JSONObject) jsonArray.get(j - j);
                                        // id is overwritten for each appointment scanned, so it
                                        // ends as the matching appointment's id, or as the last
                                        // appointment's id when none matches.
                                        sidebarItem.id = appointment.getString("app_id");
                                        // matches treats the appointment's slot id as a regular
                                        // expression that must cover the whole slot id. For plain
                                        // digit ids this amounts to exact equality.
                                        if (obj.getString("slot_id").matches(appointment.getString("slot_id"))) {

                                            isStatusChange = true;
                                            if (Constant.appObj.isBarber()) {
                                                // A barber sees the client's name, and any name
                                                // equal to "Slot Blocker" in any letter case is
                                                // shown as BLOCKED.
                                                if (appointment.getString("full_name").equalsIgnoreCase("Slot Blocker")) {
                                                    sidebarItem.side_name = "BLOCKED";
                                                } else {
                                                    sidebarItem.side_name = appointment.getString("full_name");
                                                }
                                                Log.i(TAG, "slots status is 2");
                                            } else {
                                                // A client sees ME for their own appointment,
                                                // BLOCKED for a Slot Blocker entry and BOOKED for
                                                // anyone else's booking, so other clients' names
                                                // stay hidden.
                                                if (Constant.appObj.getUserId().equals(appointment.getString("customer_id"))) {
                                                    sidebarItem.side_name = "ME";
                                                } else {
                                                    if (appointment.getString("full_name").equalsIgnoreCase("Slot Blocker")) {
                                                        sidebarItem.side_name = "BLOCKED";
                                                    } else {
                                                        sidebarItem.side_name = "BOOKED";
                                                    }
                                                }

                                            }

                                            // Stops at the first match so that appointment's name
                                            // and status remain. Without the break, a later
                                            // appointment that does not match would reset the row
                                            // to OPEN.
                                            break;
                                        } else {
                                            isStatusChange = false;
                                            Log.i(TAG, "slots status is 1");
                                            sidebarItem.side_name = "OPEN";
                                        }

                                    }
                                } else {
                                    isStatusChange = false;
                                    sidebarItem.side_name = "OPEN";
                                }

                                // Blocks override whatever the appointment scan found: a matching
                                // block always gives BLOCKED with status "2".
                                if (slotBlock.length() > 0) {
                                    for (int k = 0; k < slotBlock.length(); k++) {
                                        JSONArray block_array = (JSONArray) slotBlock.get(k);
                                        JSONObject block_obj = (JSONObject) block_array.get(k - k);
                                        if (obj.getString("slot_id").matches(block_obj.getString("slot_id"))) {
                                            sidebarItem.side_name = "BLOCKED";
                                            sidebarItem.slotStatus = "2";

                                            isStatusChange = true;
                                            break;
                                        }
                                    }
                                } else {
                                    if (isStatusChange) {
                                        isStatusChange = true;
                                    } else {
                                        isStatusChange = false;
                                    }
                                }

                                if (isStatusChange) {
                                    sidebarItem.slotStatus = "2";
                                } else {
                                    sidebarItem.slotStatus = "1";
                                }

                                allItems.add(sidebarItem);
                                // Sorting after every add keeps the list in SideBarItem's own
                                // order at all times. The final order is the same as one sort at
                                // the end.
                                Collections.sort(allItems);

                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Methods.showToast(mContext, jObject.getString("msg"));
                        Methods.showToast(mContext, "this is from barber today!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("date", date);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }


    private void get_today_appointment_for_client(final String barber_id, final String date) {

        // The out-button targets are cleared before the request is sent, so they only ever hold
        // ids from the latest answer. The estimate row is shown in walk-in mode.
        apptBlockedList.clear();
        estTime.setVisibility(View.VISIBLE);
        Singleton.getInstance().setDate(date);
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.get_today_appointment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.i(TAG, WebServices.get_today_appointment());
                dialog.dismiss();
                Log.i(TAG, resp);
                try {
                    JSONObject jObject = new JSONObject(resp);
                    int code = jObject.getInt("code");
                    if (code == 200) {

                        JSONArray slotInfoArray = jObject.getJSONArray("slot_info");
                        JSONArray appInfoArray = jObject.getJSONArray("app_info");

                        Log.i(TAG, "app lenght: " + appInfoArray.length());
                        Log.i(TAG, "slotInfoArray lenght: " + slotInfoArray.length());



                        JSONArray slotBlock = jObject.getJSONArray("block_info");

                        if (!allItems.isEmpty())
                            allItems.clear();
                        // Each answer builds the queue anew, so its counters start over here: with
                        // several deletes from the out button, a reload can answer after the next
                        // delete has reset them.
                        testCount = 0;
                        chk = 1;
                        test_check = true;
                        walkTime = 0;

                        // Builds the walk-in queue. Only slots whose start time is later than now
                        // get a row; past slots are never added. Upcoming rows are numbered "1.",
                        // "2.", ... by testCount, which starts over with each answer.
                        for (int i = 0; i < slotInfoArray.length(); i++) {
                            JSONObject slotInfoObject = (JSONObject) slotInfoArray.get(i);
                            final SideBarItem sidebar = new SideBarItem();

                            final_check = true;
                            sidebar.slot_id = slotInfoObject.getString("slot_id");
                            String startTime = slotInfoObject.getString("start_time");
                            Log.i(TAG, "startTime: " + startTime);

                            sidebar.side_slots = startTime;
                            sidebar.item_Type = BaseClass.sidebar;

                            Log.i(TAG, "value of count : " + count);
                            // walkInTime also increments count, and so do the nested calls on
                            // appointment and block times below, so count ends up covering those
                            // times as well as the slots.
                            if (walkInTime(startTime)) {
                                testCount++;
                                sidebar.side_time = String.valueOf(testCount) + ".";
                                // Only while no free slot has been found are appointments and
                                // blocks checked, so walkTime counts the taken slots ahead of the
                                // first free one. For example, at 10:10 with slots 10:30 booked,
                                // 11:00 blocked and 11:30 free, walkTime reaches 2.
                                if (test_check) {
                                    if (appInfoArray.length() > 0) {
                                        for (int j = 0; j < appInfoArray.length(); j++) {
                                            Log.v(TAG, "number of times: " + j);
                                            JSONArray jsonArray = (JSONArray) appInfoArray.get(j);
                                            // As in the today list, each app_info entry is an
                                            // array, and its first object is the appointment.
                                            JSONObject appointInfoObject = (JSONObject) jsonArray.get(j - j);

                                            sidebar.id = appointInfoObject.getString("app_id");
                                            Log.e(TAG, "appt id: " + sidebar.slot_id);
                                            sidebar.item_Type = BaseClass.sidebar;
                                            // Appointments that have already started are skipped,
                                            // so only later ones can mark a slot as taken.
                                            if (walkInTime(appointInfoObject.getString("start_time"))) {
                                                Log.v(TAG, "slot id 1: " + slotInfoObject.getString("slot_id"));
                                                Log.v(TAG, "slot id 2: " + appointInfoObject.getString("slot_id"));

                                                // Ids are compared as numbers, so "7" and "7.0"
                                                // match. They must be numeric strings, because
                                                // parseDouble throws NumberFormatException
                                                // otherwise.
                                                double slotId1 = Double.parseDouble(slotInfoObject.getString("slot_id"));
                                                double slotId2 = Double.parseDouble(appointInfoObject.getString("slot_id"));
                                                // Each upcoming appointment of the signed-in user
                                                // that is scanned here is collected, whichever slot
                                                // is being built. The out button can then remove
                                                // them all.
                                                if (Constant.appObj.getUserId().equals(appointInfoObject.getString("customer_id"))) {

                                                    Log.i(TAG, "appt_id: " + appointInfoObject.getString("app_id"));
                                                    if (!apptBlockedList.contains(appointInfoObject.getString("app_id"))) {
                                                        apptBlockedList.add(appointInfoObject.getString("app_id"));
                                                    }

                                                }

                                                if (slotId1 == slotId2) {
                                                    Log.i(TAG, "run once: ");
                                                    // A barber sees who holds the slot, while a client
                                                    // sees the neutral label Client Waiting.
                                                    if (Constant.appObj.isBarber()) {
                                                        sidebar.side_name = appointInfoObject.getString("full_name");
                                                    } else {
                                                        sidebar.side_name = "Client Waiting";
                                                    }
                                                    sidebar.item_Type = BaseClass.sidebar;
                                                    walkTime = walkTime + 1;
                                                    final_check = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // Blocks are checked even when an appointment has already
                                    // matched. A slot that is both booked and blocked therefore
                                    // adds two to walkTime and ends up labelled BLOCKED.
                                    if (slotBlock.length() > 0) {
                                        for (int k = 0; k < slotBlock.length(); k++) {
                                            JSONArray jsonArray = (JSONArray) slotBlock.get(k);
                                            JSONObject slotBlockObject = (JSONObject) jsonArray.get(k - k);
                                            sidebar.item_Type = BaseClass.sidebar;
                                            Log.v(TAG, "slot id 1: " + slotInfoObject.getString("slot_id"));
                                            Log.v(TAG, "slot id 2: " + slotBlockObject.getString("slot_id"));
                                            double slotId1 = Double.parseDouble(slotInfoObject.getString("slot_id"));
                                            double slotId2 = Double.parseDouble(slotBlockObject.getString("slot_id"));
                                            if (slotId1 == slotId2) {
                                                Log.i(TAG, "run: ");
                                                walkTime = walkTime + 1;
                                                sidebar.side_name = "BLOCKED";
                                                sidebar.item_Type = BaseClass.sidebar;
                                                final_check = false;
                                                break;
                                            }
                                        }

                                    }

                                }

                                // Reached when the upcoming slot was not found taken. This
                                // includes every upcoming slot after the first free one, because
                                // those skip the scans above.
                                if (final_check) {

                                    Log.w(TAG, "final check is called!");
                                    // chk stays 1 only until the first free upcoming slot is
                                    // found. It is set back to 1 when the drawer closes, a delete
                                    // succeeds or an answer comes.
                                    if (chk == 1) {
                                        Log.e(TAG, "single check is called!");
                                        chk++;
                                        // The first free slot becomes the highlighted Next in Line
                                        // row, which uses the second item type, and clearing
                                        // test_check stops the scans for every later slot.
                                        sidebar.slotStatus = "1";
                                        sidebar.side_name = "Next in Line";
                                        sidebar.item_Type = BaseClass.sidebar2;
                                        test_check = false;

                                    } else {
                                        Log.e(TAG, "single check else is called!");
                                        // Rows after Next in Line get no name, and slotStatus
                                        // alone marks whether the slot is taken.
                                        sidebar.side_name = "";
                                        sidebar.item_Type = BaseClass.sidebar;

                                        if (appInfoArray.length() > 0) {

                                            for (int j = 0; j < appInfoArray.length(); j++) {
                                                JSONArray jsonArray = (JSONArray) appInfoArray.get(j);
                                                JSONObject appointInfoObject = (JSONObject) jsonArray.get(j - j);
                                                // Only appointments that start later than now are
                                                // compared. An already started one leaves the flag
                                                // as it was.
                                                if (walkInTime(appointInfoObject.getString("start_time"))) {

                                                    double slotId1 = Double.parseDouble(slotInfoObject.getString("slot_id"));
                                                    double slotId2 = Double.parseDouble(appointInfoObject.getString("slot_id"));
                                                    if (slotId1 == slotId2) {


                                                        isWalkinStatusChange = true;
                                                        break;
                                                    } else {
                                                        isWalkinStatusChange = false;
                                                    }

                                                }

                                            }

                                        } else {
                                            isWalkinStatusChange = false;
                                        }

                                        // When blocks exist, this loop decides the flag: a
                                        // matching upcoming block sets it and stops the loop, and
                                        // any other upcoming block clears it, which can replace a
                                        // true left by the appointment scan.
                                        if (slotBlock.length() > 0) {

                                            for (int k = 0; k < slotBlock.length(); k++) {
                                                JSONArray jsonArray = (JSONArray) slotBlock.get(k);
                                                JSONObject slotBlockObject = (JSONObject) jsonArray.get(k - k);
                                                if (walkInTime(slotBlockObject.getString("start_time"))) {

                                                    double slotId1 = Double.parseDouble(slotInfoObject.getString("slot_id"));
                                                    double slotId2 = Double.parseDouble(slotBlockObject.getString("slot_id"));
                                                    if (slotId1 == slotId2) {


                                                        isWalkinStatusChange = true;
                                                        break;
                                                    } else {
                                                        isWalkinStatusChange = false;
                                                    }

                                                }

                                            }

                                        } else {
                                            if (isWalkinStatusChange) {
                                                sidebar.slotStatus = "2";
                                            } else {
                                                sidebar.slotStatus = "1";
                                            }
                                        }
                                        // This repeats the status choice made in the else branch
                                        // just above, so both paths end with the same slotStatus.
                                        if (isWalkinStatusChange) {
                                            sidebar.slotStatus = "2";
                                        } else {
                                            sidebar.slotStatus = "1";
                                        }
                                    }

                                }

                                allItems.add(sidebar);
                            }

                            // The adapter refresh and the wait label below run on every pass of
                            // the slot loop, so the label shows the running total and holds the
                            // full count after the last slot. With an empty slot_info, neither
                            // runs.
                            adapter.notifyDataSetChanged();
                            Log.v(TAG, String.valueOf(walkTime));
                            // each occupied slot adds 30 minutes to the estimated wait
                            int totalWaitTime = walkTime * 30;
                            // For example, a walkTime of 3 gives 90 minutes, and 90 / 60 = 1 hour
                            // with 90 % 60 = 30 minutes left, shown as "1h 30m".
                            int hours = totalWaitTime / 60;
                            int minute = totalWaitTime % 60;
                            Log.i(TAG, "total hour: " + hours + "minute is: " + minute);
                            waitTime.setVisibility(View.VISIBLE);
                            waitTime.setText(hours + "h " + minute + "m");
                        }

                    } else {
                        Methods.showToast(mContext, jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                params.put("date", date);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.notifyDataSetChanged();
    }

    public void getProviderDetails(final String barberNumber) {
        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {

                Log.v(TAG, "url: https://barbers-api.example/services/get_barber_profile_by_number");

                Log.v(TAG, resp);
                try {
                    JSONObject jObject = new JSONObject(resp);
                    int code = jObject.getInt("code");
                    if (code == 200) {

                        JSONArray shopsArray = jObject.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(shopsArray));
                        for (int i = 0; i < shopsArray.length(); i++) {
                            JSONObject obj = (JSONObject) shopsArray.get(i);
                            // Each profile in the answer starts its own load. With several
                            // profiles, barber_id ends up holding the last one's id.
                            barber_id = obj.getString("id");

                            get_today_appointment_from_barber(barber_id, formattedDate);

                        }

                    } else {

                        Log.i(TAG, jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNumber);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    private void get_today_appointment_from_barber(final String barberID, final String startDateTime) {
        Log.i(TAG, "barber from today: " + barberID);
        Log.i(TAG, "date from today: " + startDateTime);
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.get_today_appointment(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                Log.i(TAG, WebServices.get_today_appointment());
                dialog.dismiss();
                Log.i(TAG, resp);
                try {
                    JSONObject jObject = new JSONObject(resp);
                    int code = jObject.getInt("code");
                    if (code == 200) {

                        // This answer is read as a data array with appointment_id fields, unlike
                        // the slot_info and app_info shape that the other two loaders read from
                        // the same endpoint.
                        JSONArray jArray = jObject.getJSONArray("data");
                        if (!allItems.isEmpty())
                            allItems.clear();

                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject object = (JSONObject) jArray.get(i);
                                SideBarItem sidebar = new SideBarItem();
                                sidebar.side_time = object.getString("start_time");
                                // An empty slot's full_name comes back from getString as the text
                                // "null" and is shown as OPEN. Any real name is shown only as
                                // BOOKED.
                                if (object.getString("full_name").equals("null")) {
                                    sidebar.side_name = "OPEN";
                                } else {
                                    sidebar.side_name = "BOOKED";
                                }
                                sidebar.id = object.getString("appointment_id");
                                sidebar.item_Type = BaseClass.sidebar;

                                allItems.add(sidebar);

                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Methods.showToast(mContext, jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberID);
                params.put("date", startDateTime);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }


    private void isBooked(int check) {
        Log.i(TAG, "count is: " + count);
        Log.i(TAG, "total wait time is: " + count * 30);
        // Uses the same formula as checkBeforeTime, based on count. The check argument is only
        // logged.
        int totalWaitTime = count * 30;
        int hours = totalWaitTime / 60;
        int minute = totalWaitTime % 60;
        Log.i(TAG, "total hour: " + hours + "minute is: " + minute);
        waitTime.setVisibility(View.VISIBLE);
        waitTime.setText(hours + "h " + minute + "m");
        Log.i(TAG, "value is: " + check);
    }

    /**
     * Looks up the barber by number, then checks whether the shop is open.
     */
    public void getProviderDetailsShop(final String barberNumber,final String time) {
        StringRequest request = new StringRequest(Request.Method.POST,
                WebServices.GET_PROVIDER_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {

                Log.v(TAG, "url: https://barbers-api.example/services/get_barber_profile_by_number");

                Log.v(TAG, resp);
                try {
                    JSONObject jObject = new JSONObject(resp);
                    int code = jObject.getInt("code");
                    if (code == 200) {

                        JSONArray shopsArray = jObject.getJSONArray("Profile");
                        Log.v(TAG, String.valueOf(shopsArray));
                        for (int i = 0; i < shopsArray.length(); i++) {
                            JSONObject obj = (JSONObject) shopsArray.get(i);
                            // For each profile returned, barber_id is overwritten and a shop check
                            // is sent using the day that dateFormatterFromBase set. With a single
                            // profile this means a single check.
                            barber_id = obj.getString("id");
                            check_shop_status(barber_id, day, time);

                        }

                    } else {

                        Log.i(TAG, jObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_number", barberNumber);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);
    }

    // While in progress, all touch input is swallowed
    boolean inProgress = false;
    public void disableView() {
        // Disabling the drawer view does not disable its children. The flag set here makes
        // dispatchTouchEvent drop every touch for the whole window.
        drawer.setEnabled(false);
        drawer.setClickable(false);
        inProgress = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super ends dispatch before any view in the activity sees
        // the event.
        if (inProgress)
            return true;
        return super.dispatchTouchEvent(ev);
    }
}
