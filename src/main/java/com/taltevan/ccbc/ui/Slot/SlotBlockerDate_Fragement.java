/*
 * Lets a barber pick the day of a slot block and lists that day's free slots. onCreate sets
 * formattedDate to today. onCreateView binds three lists to three adapters and loads the slots.
 * Each calendar pick updates chosen and formattedDate, then showDate repeats the request. Each
 * response refills the same three list objects in place, because the adapters hold those exact
 * lists; if a list were replaced, its adapter would keep showing the old one.
 */
package com.taltevan.ccbc.ui.Slot;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Adapter.ScissorServiceAdapter;
import com.taltevan.ccbc.ui.BaseClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.ScissorServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Second SlotBlocker step: the day to block. Today is selected at first and earlier days cannot be
 * picked. The day's free slots (get_all_barber_slot; today only those still to start) show in
 * morning, afternoon and evening lists through ScissorServiceAdapter, whose tap on a slot hands
 * the run to SlotBlocker. SlotBlocker reads the chosen day from formattedDate (yyyy-MM-dd) and the
 * lists from allItems, allItemsAft and allItemsEve.
 */
public class SlotBlockerDate_Fragement extends Fragment {

    /**
     * Bundle key under which newInstance stores the block duration that onCreate reads back.
     */
    private static final String ARG_LAST = "last";
    private String TAG = getClass().getSimpleName();

    /**
     * Kept in yyyy-MM-dd form and always updated together with chosen, so the date request
     * parameter and the day request parameter describe the same day.
     */
    public String formattedDate;
    public ArrayList<ScissorServiceItem> allItems = new ArrayList<>();
    public ArrayList<ScissorServiceItem> allItemsAft = new ArrayList<>();
    public ArrayList<ScissorServiceItem> allItemsEve = new ArrayList<>();

    private String last;
    private Date chosen = new Date();
    private MaterialCalendarView widget;
    private TextView txtSlotDate;
    /**
     * Index 0 holds the morning adapter, 1 the afternoon adapter and 2 the evening adapter,
     * matching the order of the lists in onCreateView.
     */
    private RecyclerView.Adapter[] adapters = new RecyclerView.Adapter[3];

    public SlotBlockerDate_Fragement() {
        // Required empty public constructor
    }

    /** last is the block's duration chosen in the step before, e.g. "0:30". */
    public static SlotBlockerDate_Fragement newInstance(String last) {
        SlotBlockerDate_Fragement fragment = new SlotBlockerDate_Fragement();
        Bundle args = new Bundle();
        args.putString(ARG_LAST, last);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, last stays null and showDate shows the date alone.
        if (getArguments() != null) {
            last = getArguments().getString(ARG_LAST);
        }
        // Set here so showDate has a day before any calendar pick.
        formattedDate = format(chosen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slot_blocker_date, container, false);
        widget = view.findViewById(R.id.calendarSlotBlocker);
        txtSlotDate = view.findViewById(R.id.txtSlotDate);
        int[] lists = {R.id.recycleDates, R.id.recycleDatesAft, R.id.recycleDatesEve};
        for (int i = 0; i < lists.length; i++) {
            RecyclerView recycler = view.findViewById(lists[i]);
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Each adapter shares its list object with this fragment, which is why getSlots only
            // calls clear and add on these lists.
            adapters[i] = new ScissorServiceAdapter(getActivity(), i == 0 ? allItems : i == 1 ? allItemsAft : allItemsEve);
            recycler.setAdapter(adapters[i]);
        }

        widget.setSelectedDate(chosen);
        Calendar minimum = Calendar.getInstance();
        // One second before now, so today is the earliest day that can be picked.
        minimum.setTimeInMillis(System.currentTimeMillis() - 1000);
        widget.state().edit()
                .setMinimumDate(minimum)
                .commit();

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // formattedDate must change before showDate runs, because getSlots drops any
                // response whose date no longer equals formattedDate.
                chosen = date.getDate();
                formattedDate = format(chosen);
                Log.i(TAG, "date selected: " + formattedDate);
                showDate();
            }
        });
        showDate();
        return view;
    }

    private void showDate() {
        if (last != null) {
            // With last set to "0:30", the text reads as the date followed by " (0:30)".
            txtSlotDate.setText(formattedDate + " (" + last + ")");
        } else {
            txtSlotDate.setText(formattedDate);
        }
        getSlots(formattedDate);
    }

    /** Asks for the barber's free slots of date and splits them at 11:59 and 15:59, as DateFragment does. */
    private void getSlots(final String date) {
        final ProgressDialog dialog = Methods.getLoader(getContext());
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_all_barber_slot(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // The loader is already dismissed, so a stale reply only closes its dialog and
                // leaves the lists as the newer request will set them.
                if (!date.equals(formattedDate)) {
                    return; // another day was picked meanwhile
                }
                // Clearing happens only for a current reply; after a network error the lists keep
                // the previous day's slots.
                allItems.clear();
                allItemsAft.clear();
                allItemsEve.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("code") == 200) {
                        JSONArray array = obj.getJSONArray("slot_info");
                        // Zero-padded HH:mm:ss, so the string comparisons below follow clock
                        // order, provided start_time uses the same form.
                        String now = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
                        for (int i = 0; i < array.length(); i++) {
                            ScissorServiceItem item = new ScissorServiceItem();
                            item.timing = array.getJSONObject(i).getString("start_time");
                            item.slot_id = array.getJSONObject(i).getString("slot_id");
                            item.isVisible = true;
                            item.item_Type = BaseClass.date_item;
                            // For today only, a slot that starts at or before now is dropped: with
                            // now at 14:10:05, a slot at 14:00:00 is skipped and one at 14:30:00
                            // is kept.
                            if (date.equals(format(new Date())) && item.timing.compareTo(now) <= 0) {
                                continue;
                            }
                            (item.timing.compareTo("11:59:00") <= 0 ? allItems : item.timing.compareTo("15:59:00") < 0 ? allItemsAft : allItemsEve).add(item);
                        }
                    } else {
                        Methods.showToast(getContext(), obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All three lists were cleared, so all three adapters are refreshed, including on
                // an error code or a parse failure.
                for (RecyclerView.Adapter adapter : adapters) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Methods.APIError(getActivity(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", Constant.appObj.getUserId());
                params.put("date", date);
                // The lower-case English weekday name of chosen, for example "monday", whatever
                // the device locale.
                params.put("day", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(chosen).toLowerCase(Locale.ENGLISH));
                params.put("time", new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date()));
                return params;
            }
        };
        // Zero retries: a timed-out request fails once through onErrorResponse instead of being
        // sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII, so the request parameters and the today check in
     * getSlots compare equal strings.
     */
    private String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }
}
