package com.taltevan.ccbc.ui.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.BaseClass;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.util.ArrayList;

import models.SideBarItem;

/**
 * Rows of today's slots in the drawer of Testing: the slot's time (side_time, or side_slots when
 * that is not set) and its name. A BaseClass.sidebar2 row is the "Next in Line" row. The adapter
 * shows allItems itself, so the caller's changes show after a notify call.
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
        SideBarHolder holder = (SideBarHolder) viewHolder;
        String time = item.side_time != null ? item.side_time : item.side_slots;
        holder.tvSideTime.setText(time != null ? time : "");
        String name = item.side_name != null ? item.side_name : "";
        if (item.item_Type == BaseClass.sidebar2) {
            name = "Next in Line " + name;
        }
        holder.tvSideName.setText(name);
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
