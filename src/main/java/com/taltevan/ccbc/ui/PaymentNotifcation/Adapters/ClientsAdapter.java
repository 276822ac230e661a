/*
 * Binds each client's name and picture into a row of a RecyclerView and sets two tap targets per
 * row. The list passed to the constructor is held by reference, not copied, so changes to it show
 * up after the adapter is notified.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.ClientDetailsActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Activity.CustomerActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.ClientModel;

import java.util.ArrayList;

/**
 * Lists clients. Tapping a row opens CustomerActivity with that row's model under "clientModel",
 * tapping its picture ClientDetailsActivity with the client's id under "id".
 */
public class ClientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ClientModel.Datum> allItems;

    public ClientsAdapter(Context context, ArrayList<ClientModel.Datum> allItems) {
        this.context = context;
        this.allItems = allItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_client_layout, parent, false);
        return new ClientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is declared final so both click listeners below capture the client of this
        // position.
        final ClientModel.Datum model = allItems.get(position);
        ClientViewHolder clientViewHolder = (ClientViewHolder) holder;
        clientViewHolder.clientNameTv.setText(model.getFullName());
        // An empty image string skips loading; the value must not be null.
        if (!model.getProfileImage().equals("")) {
            Glide.with(context).load(model.getProfileImage()).into(clientViewHolder.clientIv);
        }
        // Tapping the picture opens the client's details, where the barber calls, texts or replaces it.
        clientViewHolder.clientIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ClientDetailsActivity.class).putExtra("id", model.getId()));
            }
        });
        // The whole row sends the model under "clientModel", the same key
        // NotificationDetailsActivity uses when it opens CustomerActivity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CustomerActivity.class)
                        .putExtra("clientModel", model));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position. onCreateViewHolder ignores the type and inflates the same layout
     * every time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ClientViewHolder extends RecyclerView.ViewHolder {
        ImageView clientIv;
        TextView clientNameTv;

        public ClientViewHolder(View v) {
            super(v);

            clientIv = v.findViewById(R.id.clientIv);
            clientNameTv = v.findViewById(R.id.clientNameTv);
        }
    }
}
