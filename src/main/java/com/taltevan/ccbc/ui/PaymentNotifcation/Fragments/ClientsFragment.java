/*
 * Shows the barber's clients in a list fetched from the server. onCreateView builds a progress
 * dialog and the list, then posts the barber number from Constant.appObj. The Volley response is
 * parsed with Gson, and on code 200 it is copied into allItems, the list the adapter holds, so one
 * notifyDataSetChanged redraws it. Every outcome dismisses the dialog, and an empty result,
 * another code or a parse failure shows the no-clients text.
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
import com.taltevan.ccbc.ui.PaymentNotifcation.Adapters.ClientsAdapter;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.ClientModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ClientsFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when the dialog, adapter and
     * request are built.
     */
    Context mContext;
    RecyclerView rvClients;
    ClientsAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is refilled in place; replacing it would leave
     * the adapter showing the old list.
     */
    ArrayList<ClientModel.Datum> allItems = new ArrayList<>();
    ProgressDialog progressDialog;
    TextView noClientYetTv;

    @Override
    public void onAttach(@NonNull Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clients, container, false);

        progressDialog = new ProgressDialog(mContext);
        // Not cancelable, so only the response or error listener closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        rvClients = view.findViewById(R.id.rvClients);
        noClientYetTv = view.findViewById(R.id.noClientYetTv);
        // The adapter must exist before the request goes out, because the response handler
        // notifies it.
        setUpRecyclerView();
        getClientsList(Constant.appObj.getBarberNumber());
        return view;
    }

    public void setUpRecyclerView() {
        adapter = new ClientsAdapter(mContext, allItems);
        rvClients.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvClients.setLayoutManager(layoutManager);
        rvClients.setItemAnimator(new DefaultItemAnimator());
        rvClients.setAdapter(adapter);
    }

    public void getClientsList(final String barberNo) {
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, WebServices.list_of_customer(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.wtf("getClientsList", response);
                try {
                    ClientModel clientModel = new Gson().fromJson(response.toString(), ClientModel.class);
                    if (clientModel.getCode() == 200) {
                        // Clearing first keeps a repeated call from appending duplicates of the
                        // earlier list.
                        allItems.clear();
                        allItems.addAll(clientModel.getData());
                        adapter.notifyDataSetChanged();
                        if (allItems.size() > 0)
                            noClientYetTv.setVisibility(View.GONE);
                        else
                            noClientYetTv.setVisibility(View.VISIBLE);

                    } else {
                        noClientYetTv.setVisibility(View.VISIBLE);
                        Toast.makeText(mContext, clientModel.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Reached on malformed or empty JSON, where Gson yields nothing usable, or on
                    // a null data field that makes addAll throw; the list keeps its previous
                    // contents.
                    noClientYetTv.setVisibility(View.VISIBLE);
                    Log.wtf("getClientsList", "Exception " + e.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts land here; the list and the empty-list text keep
                // their prior state.
                Methods.APIError(getActivity(), error);
                Log.wtf("getClientsList", "onErrorResponse " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sent as a form-encoded field of the POST body.
                params.put("barber_code", barberNo);
                Log.wtf("getClientsList", "params " + params.toString());
                return params;
            }
        };
        // Zero retries, so a timeout after Constant.requestTimeInMillis goes straight to the error
        // listener instead of posting again.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
