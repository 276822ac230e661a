package com.taltevan.ccbc.ui.Barbers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevan.ccbc.R;

import java.util.ArrayList;

import models.calendarCustDetailsItem;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The week's appointments in BarbersCalendar's sticky list, one row per item of allItems in order
 * (the screen indexes allItems with the list position). Rows of the same day (dayMonth,
 * yyyy-MM-dd) share one header showing that date, with a plus that books an appointment
 * (BarbersCalendar.changeActivityToAppt). A premium client's name says so.
 */
public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    private ArrayList<calendarCustDetailsItem> allItems;
    private LayoutInflater inflater;

    public TestBaseAdapter(Context context, ArrayList<calendarCustDetailsItem> allItems) {
        this.context = context;
        this.allItems = allItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return allItems.size();
    }

    @Override
    public Object getItem(int position) {
        return allItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_barbs_calendar, parent, false);
        }
        calendarCustDetailsItem item = allItems.get(position);
        ((TextView) view.findViewById(R.id.tvServTime)).setText(item.servTime);
        ((TextView) view.findViewById(R.id.tvCustName)).setText("1".equals(item.premium) ? item.custName + " (premium)" : item.custName);
        String type = item.servType != null ? item.servType : "";
        if (item.servDuration != null) {
            type = type + " (" + item.servDuration + ")";
        }
        ((TextView) view.findViewById(R.id.tvServType)).setText(type);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_calendar_header, parent, false);
        }
        ((TextView) view.findViewById(R.id.tvHeaderDate)).setText(allItems.get(position).dayMonth);
        view.findViewById(R.id.imgHeaderAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BarbersCalendar) context).changeActivityToAppt();
            }
        });
        return view;
    }

    /** The day's date as a number, e.g. "2024-05-06" gives 20240506; rows of one day share it. */
    @Override
    public long getHeaderId(int position) {
        String day = allItems.get(position).dayMonth;
        if (day == null) {
            return 0;
        }
        try {
            return Long.parseLong(day.replace("-", ""));
        } catch (NumberFormatException e) {
            return day.hashCode();
        }
    }

    /** Position of the first row of the day date (yyyy-MM-dd), or 0 when no row has that day. */
    public int getObjectPosition(String date) {
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).dayMonth != null && allItems.get(i).dayMonth.equals(date)) {
                return i;
            }
        }
        return 0;
    }
}
