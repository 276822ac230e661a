/*
 * Lists payment notifications with client, service, amount and date. Tapping a row fetches that
 * appointment's details from the server before opening NotificationDetailsActivity. The fetch
 * posts the row's id, parses the reply with Gson into NotificationDetailsModel, and passes the row
 * model, the parsed data and this adapter's fromNotifications flag as extras. A single
 * ProgressDialog built in the constructor is shared by every tap. It is shown before each request
 * and dismissed on success, on a parse failure, or on a network error.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.Activity.NotificationDetailsActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.NotificationDetailsModel;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.NotificationModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<NotificationModel.Datum> allItems;
    /**
     * Forwarded unchanged as "comeFromNotifications", which decides whether the details screen
     * shows the client history button.
     */
    boolean fromNotifications;
    /**
     * Built from the constructor's context, so that context has to be able to host a dialog.
     */
    ProgressDialog progressDialog;


    public NotificationsAdapter(Context context, ArrayList<NotificationModel.Datum> allItems, boolean fromNotifications) {
        this.context = context;
        this.allItems = allItems;
        this.fromNotifications = fromNotifications;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_notification_lay, parent, false);
        return new ClientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NotificationModel.Datum model = allItems.get(position);
        ClientViewHolder clientViewHolder = (ClientViewHolder) holder;
        clientViewHolder.clientNameTv.setText(model.getFullName());
        clientViewHolder.serviceNameTv.setText(model.getServiceTitle());
        // Amounts are strings of cents, for example "4999" shows as "$49.99". "" and "0" show
        // "$0".
        if (!model.getTotalPrice().equals("")&&!model.getTotalPrice().equals("0")) {
            double cash=(Double.parseDouble(model.getTotalPrice()))/100;
            clientViewHolder.servicePayTv.setText(String.format("$%.2f", cash));
        }else {
            clientViewHolder.servicePayTv.setText("$0");
        }

        // The row shows the post date and start time, while the details screen formats the GMT
        // date and time fields.
        clientViewHolder.serviceDateTv.setText(Methods.formatToYesterdayOrToday(model.getPostDate(),model.getStartTime()));

        if (!model.getProfileImage().equals("")) {
            Glide.with(context).load(model.getProfileImage()).into(clientViewHolder.clientIv);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row opens nothing by itself; the details screen appears only if the fetch
                // below succeeds.
                getAppointmentDetails(model, model.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return allItems.size();
    }

    /**
     * The row model is carried through the request so it can be attached to the intent once the
     * reply arrives.
     */
    public void getAppointmentDetails(final NotificationModel.Datum model, final String app_id) {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_online_appointment_detail(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.wtf("getAppointmentDetails", response);
                try {
                    // Malformed JSON makes Gson throw, and an empty body gives a null model whose
                    // getData call throws. Either way control goes to the catch block, so no
                    // screen opens.
                    NotificationDetailsModel detailsModel= new Gson().fromJson(response.toString(), NotificationDetailsModel.class);
                    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of
                    // the details screen in the task, instead of stacking another one on top of
                    // it.
                    context.startActivity(new Intent(context, NotificationDetailsActivity.class)
                            .putExtra("notificationModel", model)
                            .putExtra("notificationDetailsModel", detailsModel.getData())
                            .putExtra("comeFromNotifications",fromNotifications)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } catch (Exception e) {
                    Log.wtf("getAppointmentDetails", "Exception " + e.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The network error is shown to the user and the dialog is released, so the list
                // can be tapped again.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                Log.wtf("getAppointmentDetails", "onErrorResponse " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", app_id);
                Log.wtf("getAppointmentDetails", "params " + params.toString());
                return params;
            }
        };
        // The request is sent once, with no retry, and times out after
        // Constant.requestTimeInMillis.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(request);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class ClientViewHolder extends RecyclerView.ViewHolder {
        ImageView clientIv;
        TextView clientNameTv;
        TextView serviceNameTv;
        TextView servicePayTv;
        TextView serviceDateTv;

        public ClientViewHolder(View v) {
            super(v);

            clientIv = v.findViewById(R.id.clientIv);
            clientNameTv = v.findViewById(R.id.clientNameTv);
            serviceNameTv = v.findViewById(R.id.serviceNameTv);
            servicePayTv = v.findViewById(R.id.servicePayTv);
            serviceDateTv = v.findViewById(R.id.serviceDateTv);
        }
    }

}
