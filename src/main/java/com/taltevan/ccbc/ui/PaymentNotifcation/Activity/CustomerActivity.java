/*
 * Shows one customer's contact fields from the "clientModel" extra and lists that customer's
 * payment notifications from list_of_customer_notification. onCreate binds the views, attaches the
 * adapter to allItems, and fills the fields before it requests the list with the barber number and
 * customer id. When the answer arrives, allItems is refilled in place, the adapter is notified,
 * and the empty-state text is toggled to match. Without the extra, the fields stay blank and no
 * request is made.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.Adapters.NotificationsAdapter;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.ClientModel;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.NotificationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import singleton.VolleySingleton;
import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * One customer, opened from the clients list and from a notification's history button with the
 * Serializable extra "clientModel" (a ClientModel.Datum): the customer's name, email and cell
 * number, and the customer's payment notifications, whose details offer no history button.
 */
public class CustomerActivity extends AppCompatActivity {

    TextView tvCustomerName, tvCustomerEmail, tvCustomerCell, noNotificationYetTv;
    RecyclerView rvNotifications;
    NotificationsAdapter adapter;
    /**
     * The list given to the adapter; getCustomerNotification clears and refills this same list and
     * never replaces it.
     */
    ArrayList<NotificationModel.Datum> allItems = new ArrayList<>();
    ClientModel.Datum clientModel;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        mContext = CustomerActivity.this;

        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvCustomerEmail = findViewById(R.id.tvCustomerEmail);
        tvCustomerCell = findViewById(R.id.tvCustomerCell);
        noNotificationYetTv = findViewById(R.id.noNotificationYetTv);
        rvNotifications = findViewById(R.id.rvNotifications);
        // Created with an empty list before any data arrives, so the RecyclerView has an adapter
        // from the first layout pass.
        adapter = new NotificationsAdapter(mContext, allItems, false);
        rvNotifications.setLayoutManager(new LinearLayoutManager(mContext));
        rvNotifications.setAdapter(adapter);

        // A null result, meaning the extra is missing or not a ClientModel.Datum, skips the whole
        // block below.
        clientModel = (ClientModel.Datum) getIntent().getSerializableExtra("clientModel");
        if (clientModel != null) {
            tvCustomerName.setText(clientModel.getFullName());
            tvCustomerEmail.setText(clientModel.getEmail());
            tvCustomerCell.setText(clientModel.getCellNumber());
            // The barber is identified by the barber number from Constant.appObj and the customer
            // by the id from the extra.
            getCustomerNotification(Constant.appObj.getBarberNumber(), clientModel.getId());
        }
    }

    public void getCustomerNotification(final String barberNo, final String customerId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.list_of_customer_notification(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes the loader before Gson parses the answer.
                dialog.dismiss();
                NotificationModel model = new Gson().fromJson(response, NotificationModel.class);
                // Cleared before the code check, so an answer with a code other than 200 empties
                // the list rather than leaving the earlier rows.
                allItems.clear();
                if (model.getCode() == 200) {
                    // On code 200 every notification from data is appended, in the order the
                    // server sent them.
                    allItems.addAll(model.getData());
                } else {
                    // Any other code shows the server's msg and leaves the list empty.
                    Methods.showToast(mContext, model.getMsg());
                }
                adapter.notifyDataSetChanged();
                // The empty-state text shows exactly when no rows remain, which covers both an
                // error code and a successful answer with no notifications.
                noNotificationYetTv.setVisibility(allItems.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors leave allItems and the empty-state text unchanged; only the loader
                // closes.
                Methods.APIError(CustomerActivity.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The server expects the barber number under the key barber_code.
                params.put("barber_code", barberNo);
                params.put("customer_id", customerId);
                return params;
            }
        };
        // A single attempt: a retry count of 0 with the shared request timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
