package com.taltevan.ccbc.ui.Slot;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.taltevan.ccbc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import models.ScissorServiceItem;

/**
 * Second SlotBlocker step: the day to block. Today is selected at first and earlier days cannot be
 * picked. SlotBlocker reads the chosen day from formatedDate1 (yyyy-MM-dd) and the afternoon and
 * evening slot lists from allItemsAft and allItemsEve, which stay empty for now.
 */
public class SlotBlockerDate_Fragement extends Fragment {

    private static final String ARG_LAST = "last";
    private String TAG = getClass().getSimpleName();

    public String formatedDate1;
    public ArrayList<ScissorServiceItem> allItemsAft = new ArrayList<>();
    public ArrayList<ScissorServiceItem> allItemsEve = new ArrayList<>();

    private String last;
    private MaterialCalendarView widget;
    private TextView txtSlotDate;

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
        if (getArguments() != null) {
            last = getArguments().getString(ARG_LAST);
        }
        formatedDate1 = format(new Date());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slot_blocker_date, container, false);
        widget = view.findViewById(R.id.calendarSlotBlocker);
        txtSlotDate = view.findViewById(R.id.txtSlotDate);

        Calendar today = Calendar.getInstance();
        widget.setSelectedDate(today);
        Calendar minimum = Calendar.getInstance();
        // One second before now, so today is the earliest day that can be picked.
        minimum.setTimeInMillis(System.currentTimeMillis() - 1000);
        widget.state().edit()
                .setMinimumDate(minimum)
                .commit();

        widget.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                formatedDate1 = format(date.getDate());
                Log.i(TAG, "date selected: " + formatedDate1);
                showDate();
            }
        });
        showDate();
        return view;
    }

    private void showDate() {
        if (last != null) {
            txtSlotDate.setText(formatedDate1 + " (" + last + ")");
        } else {
            txtSlotDate.setText(formatedDate1);
        }
    }

    private String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }
}
