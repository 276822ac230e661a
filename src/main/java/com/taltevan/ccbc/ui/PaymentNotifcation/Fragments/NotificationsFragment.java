/*
 * Lists notifications for the barber's clients, loaded from the server when the view is created.
 * The barber number from Constant.appObj is posted through the shared Volley queue, and the reply
 * is parsed with Gson into a NotificationModel. A code of 200 replaces the contents of allItems,
 * which the adapter also holds, and refreshes the list. Any other code, an empty result or a parse
 * failure shows the no-notifications text, and the progress dialog is dismissed on every path.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.Adapters.NotificationsAdapter;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.NotificationModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class NotificationsFragment extends Fragment {
    /**
     * Captured in onAttach, which the framework calls before onCreateView, so the dialog, adapter
     * and request can all use it.
     */
    Context mContext;
    RecyclerView rvNotifications;
    NotificationsAdapter adapter;
    /**
     * The adapter keeps this same list object, so updates must change its contents rather than
     * assign a new list.
     */
    ArrayList<NotificationModel.Datum> allItems = new ArrayList<>();
    ProgressDialog progressDialog;
    TextView noNotificationYetTv;

    @Override
    public void onAttach(@NonNull Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        progressDialog = new ProgressDialog(mContext);
        // The user cannot dismiss the dialog; it stays up until a listener below closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        rvNotifications = view.findViewById(R.id.rvNotifications);
        noNotificationYetTv = view.findViewById(R.id.noNotificationYetTv);
        // Must come before the request, since the response handler calls notifyDataSetChanged on
        // the adapter.
        setUpRecyclerView();
        getClientNotification(Constant.appObj.getBarberNumber());
        return view;
    }

    public void setUpRecyclerView() {
        adapter = new NotificationsAdapter(mContext, allItems, true);
        // Tells the RecyclerView its own size does not change with the number of items.
        rvNotifications.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvNotifications.setLayoutManager(layoutManager);
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        rvNotifications.setAdapter(adapter);
    }

    public void getClientNotification(final String barberNo) {
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.list_of_customer_notification(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.wtf("getClientNotification", response);
                try {
                    NotificationModel notificationModel = new Gson().fromJson(response.toString(), NotificationModel.class);
                    if (notificationModel.getCode() == 200) {
                        // Clearing before adding keeps a second fetch from doubling the entries.
                        allItems.clear();
                        allItems.addAll(notificationModel.getData());
                        adapter.notifyDataSetChanged();
                        // An empty data array from a successful reply still shows the
                        // no-notifications text.
                        if (allItems.size() > 0)
                            noNotificationYetTv.setVisibility(View.GONE);
                        else
                            noNotificationYetTv.setVisibility(View.VISIBLE);
                    } else {
                        noNotificationYetTv.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, notificationModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Covers malformed or empty JSON and a null data field; the list keeps
                    // whatever it showed before.
                    noNotificationYetTv.setVisibility(View.VISIBLE);
                    Log.wtf("getClientNotification", "Exception " + e.getMessage());
                } finally {
                    // Runs after the success, non-200 and exception paths alike, so the dialog
                    // never stays open after a parsed reply.
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts end here instead of in onResponse, so the
                // empty-state text is left unchanged.
                Methods.APIError(getActivity(), error);
                Log.wtf("getClientNotification", "onErrorResponse " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley encodes this map as the form body of the POST.
                params.put("barber_code", barberNo);
                Log.wtf("getClientNotification", "params " + params.toString());
                return params;
            }
        };
        // Zero retries: one attempt lasting Constant.requestTimeInMillis, after which the error
        // listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
