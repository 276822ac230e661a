package com.taltevan.ccbc.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Appointment.UpdateAppoinment;
import com.taltevan.ccbc.ui.BaseClass;

import java.util.ArrayList;

import models.calendarCustDetailsItem;

import singleton.Singleton;

/**
 * Appointment rows of a calendar list: time, customer and service. A BaseClass.dayTimeMonth row
 * is a day header and shows its dayMonth. The view type is the item's item_Type, which the
 * callers' swipe handlers check. The adapter shows allItems itself, so the caller's changes show
 * after a notify call. In a client's UpdateAppoinment list a tap on an appointment opens the
 * booking flow to change it.
 */
public class BarbsCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<calendarCustDetailsItem> allItems;

    public BarbsCalendarAdapter(Context context, ArrayList<calendarCustDetailsItem> allItems) {
        this.context = context;
        this.allItems = allItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_barbs_calendar, viewGroup, false);
        return new CalendarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final calendarCustDetailsItem item = allItems.get(position);
        CalendarHolder holder = (CalendarHolder) viewHolder;
        if (item.item_Type == BaseClass.dayTimeMonth) {
            holder.tvServTime.setText(item.dayMonth);
            holder.tvCustName.setText("");
            holder.tvServType.setText("");
        } else {
            holder.tvServTime.setText(item.servTime);
            holder.tvCustName.setText(item.custName);
            String type = item.servType != null ? item.servType : "";
            if (item.servDuration != null) {
                type = type + " (" + item.servDuration + ")";
            }
            holder.tvServType.setText(type);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof UpdateAppoinment) {
                        Singleton.getInstance().setApptId(item.app_id);
                        ((UpdateAppoinment) context).changeActivity();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return allItems.get(position).item_Type;
    }

    private class CalendarHolder extends RecyclerView.ViewHolder {
        TextView tvServTime, tvCustName, tvServType;

        private CalendarHolder(View itemView) {
            super(itemView);
            tvServTime = itemView.findViewById(R.id.tvServTime);
            tvCustName = itemView.findViewById(R.id.tvCustName);
            tvServType = itemView.findViewById(R.id.tvServType);
        }
    }
}
