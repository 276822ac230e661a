package com.taltevan.ccbc.ui.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.BaseClass;
import com.taltevan.ccbc.ui.Services.ServicesDisplay;

import java.util.ArrayList;

import models.ServiceItem;

/**
 * The barber's services in ServicesDisplay: title, duration and price as the screen formatted
 * them. A tap on a service opens it for editing (ServicesDisplay.openCreateService); header rows of type
 * BaseClass.dayTimeMonth show their title only and open nothing. The view type is the item's itemType, which the screen's swipe handler checks. The adapter
 * shows allItems itself, so the screen's changes show after a notify call.
 */
public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ServicesDisplay mContext;
    private ArrayList<ServiceItem> allItems;

    public ServiceAdapter(ServicesDisplay context, ArrayList<ServiceItem> allItems) {
        this.mContext = context;
        this.allItems = allItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_service, viewGroup, false);
        return new ServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceItem item = allItems.get(position);
        final ServiceHolder holder = (ServiceHolder) viewHolder;
        holder.tvServiceTitle.setText(item.serviceTitle);
        holder.tvServiceDur.setText(item.serviceDur);
        holder.tvServicePrice.setText(item.servicePrice);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && allItems.get(position).itemType != BaseClass.dayTimeMonth) {
                    mContext.openCreateService(position, true, allItems.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return allItems.get(position).itemType;
    }

    private class ServiceHolder extends RecyclerView.ViewHolder {
        TextView tvServiceTitle, tvServiceDur, tvServicePrice;

        private ServiceHolder(View itemView) {
            super(itemView);
            tvServiceTitle = itemView.findViewById(R.id.tvServiceTitle);
            tvServiceDur = itemView.findViewById(R.id.tvServiceDur);
            tvServicePrice = itemView.findViewById(R.id.tvServicePrice);
        }
    }
}
