/*
 * Edits and saves the shop's hours for a fixed list of seven weekdays. onCreate seeds allItems
 * with one closed 09:00:00–18:00:00 day for each entry in DAYS, draws the rows, and then asks
 * get_shop_hours for the stored hours. Days in the answer overwrite the matching items, set
 * isStored, and the rows are redrawn. Checkbox and time taps change the ShopHoursItem objects
 * directly. Save sends all seven items as indexed arrays to update_shop_hours once isStored is
 * true, and to add_shop_hours before that.
 */
package com.taltevan.ccbc.ui.ShopHours;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepThreeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.ShopHoursItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Shop hours screen: one row a weekday (ShopHoursItem: the day, its timing "HH:mm:ss to HH:mm:ss"
 * and whether the shop opens that day), loaded from the server and saved to it, the first time
 * with add_shop_hours and after that with update_shop_hours. A tap on a time picks it. Opened from
 * the settings page, and from tutorial step two with "showNext" true; only then the Next view is
 * shown, and it goes on to tutorial step three.
 */
public class ShopHourActivity extends AppCompatActivity {

    /**
     * The order here sets both the row order and the index i in the saved arrays, starting with
     * monday at 0. Server day names must equal these lowercase names exactly to match.
     */
    private static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    TextView nextShopHour, saveShopHour;
    LinearLayout shopHoursList;
    ShopHourActivity mContext;
    ArrayList<ShopHoursItem> allItems = new ArrayList<>();
    /**
     * Becomes true after get_shop_hours answers with code 200 or a save succeeds, and never
     * returns to false.
     */
    boolean isStored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_hour);
        mContext = this;

        nextShopHour = findViewById(R.id.nextShopHour);
        saveShopHour = findViewById(R.id.saveShopHour);
        shopHoursList = findViewById(R.id.shopHoursList);
        if (getIntent().getBooleanExtra("showNext", false)) {
            nextShopHour.setVisibility(View.VISIBLE);
        } else {
            nextShopHour.setVisibility(View.GONE);
        }

        nextShopHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StepThreeActivity.class));
            }
        });
        saveShopHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The endpoint is chosen on each tap, so the first successful save switches later
                // saves to update.
                saveShopHours(isStored ? WebServices.update_shop_hours() : WebServices.add_shop_hours());
            }
        });

        for (String day : DAYS) {
            // Every day starts as "09:00:00 to 18:00:00", the format that showRows, pickTime and
            // saveShopHours split on " to ".
            ShopHoursItem item = new ShopHoursItem(day, "09:00:00 to 18:00:00", 0, "");
            // Set with the same "0" string form that the server's status field uses.
            item.setIsOpen("0");
            allItems.add(item);
        }
        // The rows are drawn from the defaults right away, then redrawn when the stored hours
        // arrive.
        showRows();
        getShopHours(Constant.appObj.getUserId());
    }

    private void showRows() {
        // Clearing the list first lets showRows be called again without duplicating rows.
        shopHoursList.removeAllViews();
        for (final ShopHoursItem item : allItems) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_shop_hour, shopHoursList, false);
            final CheckBox shopDay = row.findViewById(R.id.shopDay);
            final TextView shopStart = row.findViewById(R.id.shopStart);
            final TextView shopEnd = row.findViewById(R.id.shopEnd);
            // Capitalises the first letter with the ENGLISH locale so the result does not depend
            // on the device locale: "monday" becomes "Monday".
            shopDay.setText(item.day.substring(0, 1).toUpperCase(Locale.ENGLISH) + item.day.substring(1));
            shopDay.setChecked(item.isOpen);
            // "09:00:00 to 18:00:00" splits into "09:00:00" for the start view and "18:00:00" for
            // the end view.
            shopStart.setText(item.timing.split(" to ")[0]);
            shopEnd.setText(item.timing.split(" to ")[1]);
            shopDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles before its click listener runs, so isChecked already
                    // holds the new state.
                    item.isOpen = shopDay.isChecked();
                }
            });
            shopStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Part 0 edits the opening time and part 1 the closing time of this same item.
                    pickTime(item, shopStart, 0);
                }
            });
            shopEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTime(item, shopEnd, 1);
                }
            });
            shopHoursList.addView(row);
        }
    }

    /** Sets the opening (part 0) or closing (part 1) time of the day's timing. */
    private void pickTime(final ShopHoursItem item, final TextView view, final int part) {
        // The initial picker values come from the shown text: "09:00:00" splits into hour 9 and
        // minute 0, and the seconds are ignored.
        String[] time = view.getText().toString().split(":");
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hour, int minute) {
                String[] timing = item.timing.split(" to ");
                // The picked time is written with a zero seconds field: hour 7 and minute 5 become
                // "07:05:00". The true passed below selects the 24-hour picker.
                timing[part] = String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute);
                // Only the chosen half is replaced; the other half of item.timing is kept as it
                // was.
                item.timing = timing[0] + " to " + timing[1];
                view.setText(timing[part]);
            }
        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
    }

    private void getShopHours(final String barberId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_shop_hours(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                // Closes the loader before parsing, so a bad answer cannot leave it open.
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        // Set as soon as the code is 200, even if data turns out to be empty, so
                        // the next save uses update.
                        isStored = true;
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject day = data.getJSONObject(i);
                            for (ShopHoursItem item : allItems) {
                                // Each server day updates the item with the same name. Unknown
                                // names are ignored, and days the server leaves out keep their
                                // defaults.
                                if (item.day.equals(day.getString("day"))) {
                                    // The server's start and end times are joined with " to ", the
                                    // separator the rest of the class splits on.
                                    item.timing = day.getString("start_time") + " to " + day.getString("end_time");
                                    item.setIsOpen(day.getString("status"));
                                }
                            }
                        }
                        // Rebuilds the rows so the checkboxes and times show the loaded values.
                        showRows();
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
                params.put("barber_id", barberId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    private void saveShopHours(String url) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        // After a successful first save, later saves go to update_shop_hours.
                        isStored = true;
                    }
                    // The server's msg is toasted for every parsed answer, success or not.
                    Methods.showToast(mContext, object.getString("msg"));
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
                params.put("barber_id", Constant.appObj.getUserId());
                // Volley calls getParams when it builds the body, so the items are sent as they
                // are at that moment. Day 0, for example, goes out as day[0]=monday,
                // start_time[0]=09:00:00, end_time[0]=18:00:00 and status[0]=0.
                for (int i = 0; i < allItems.size(); i++) {
                    ShopHoursItem item = allItems.get(i);
                    params.put("day[" + i + "]", item.day);
                    params.put("start_time[" + i + "]", item.timing.split(" to ")[0]);
                    params.put("end_time[" + i + "]", item.timing.split(" to ")[1]);
                    // The open flag is sent as "1" or "0", matching the status strings that
                    // get_shop_hours returns.
                    params.put("status[" + i + "]", item.isOpen ? "1" : "0");
                }
                return params;
            }
        };
        // A single attempt with the shared timeout, so a timed-out save is not posted again by
        // Volley.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
