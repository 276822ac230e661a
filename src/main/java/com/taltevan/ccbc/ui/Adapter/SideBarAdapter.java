package com.taltevan.ccbc.ui.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.util.ArrayList;

import models.SideBarItem;

import singleton.Singleton;

import utils.Constant;

/**
 * Rows of today's slots in the drawer of Testing: the slot's time (side_time, or side_slots when
 * that is not set) and its name. A BaseClass.sidebar2 row is the "Next in Line" row. The adapter
 * shows allItems itself, so the caller's changes show after a notify call.
 * A tap on an open slot (slotStatus "1") books from that slot on: the slots from there to the end
 * of the list and their states go to the Singleton lists of the drawer's mode, which the booking
 * screen reads. A tap on a taken slot opens its appointment, for the barber any, for a client
 * only their own ("ME").
 */
public class SideBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Testing mContext;
    private ArrayList<SideBarItem> allItems;

    public SideBarAdapter(Testing context, ArrayList<SideBarItem> allItems) {
        this.mContext = context;
        this.allItems = allItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_side_bar, viewGroup, false);
        return new SideBarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SideBarItem item = allItems.get(position);
        final SideBarHolder holder = (SideBarHolder) viewHolder;
        String time = item.side_time != null ? item.side_time : item.side_slots;
        holder.tvSideTime.setText(time != null ? time : "");
        holder.tvSideName.setText(item.side_name != null ? item.side_name : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(holder.getAdapterPosition());
            }
        });
    }

    private void open(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        SideBarItem item = allItems.get(position);
        String name = item.side_name != null ? item.side_name : "";
        if (!"1".equals(item.slotStatus)) {
            if ((Constant.appObj.isBarber() || name.equals("ME")) && !name.equals("BLOCKED") && item.id != null) {
                mContext.changeActivity(item.id);
            }
            return;
        }
        ArrayList<String> slotIds = new ArrayList<>();
        ArrayList<String> states = new ArrayList<>();
        for (int i = position; i < allItems.size(); i++) {
            slotIds.add(allItems.get(i).slot_id);
            states.add(allItems.get(i).slotStatus);
        }
        boolean walkIn = Boolean.TRUE.equals(Singleton.getInstance().getFromClientWalkIn());
        Singleton.getInstance().setBarberToday(!walkIn);
        Singleton.getInstance().setBarberWalkIn(walkIn);
        if (walkIn) {
            Singleton.getInstance().setAllWalkInItems(slotIds);
            Singleton.getInstance().setAllWalkinSlotStatus(states);
        } else {
            Singleton.getInstance().setAlltodaysItems(slotIds);
            Singleton.getInstance().setAllSlotStatusItems(states);
        }
        Singleton.getInstance().setSlot_id(item.slot_id);
        Singleton.getInstance().setTime(item.side_slots != null ? item.side_slots : item.side_time);
        mContext.changeActivityforToday(item.slot_id);
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return allItems.get(position).item_Type;
    }

    private class SideBarHolder extends RecyclerView.ViewHolder {
        TextView tvSideTime, tvSideName;

        private SideBarHolder(View itemView) {
            super(itemView);
            tvSideTime = itemView.findViewById(R.id.tvSideTime);
            tvSideName = itemView.findViewById(R.id.tvSideName);
        }
    }
}
