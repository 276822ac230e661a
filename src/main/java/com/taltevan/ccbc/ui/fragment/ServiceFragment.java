/*
 * Loads the barber's services and lists them as service rows. onCreateView first resets the
 * booking flags in Singleton, then posts the barber number. The response listener appends one item
 * per service to allItems, the list the adapter was given, and refreshes the view once after the
 * loop.
 */
package com.taltevan.ccbc.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Adapter.ScissorServiceAdapter;
import com.taltevan.ccbc.ui.BaseClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ScissorServiceItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * First page of the booking screen: the barber's services (get_barber_services, by the barber
 * code that barber and client both hold) as BaseClass.scissor_Item rows of ScissorServiceAdapter,
 * whose tap picks one and goes on. Opening it starts a booking: the barber is known, and no
 * service, time or slot-blocker flow is chosen yet.
 */
public class ServiceFragment extends Fragment {

    ArrayList<ScissorServiceItem> allItems = new ArrayList<>();
    ScissorServiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);
        // Only the provider flag is set; the service, date and slot flags are cleared so later
        // pages start from nothing chosen.
        Singleton.getInstance().setProviderSelected(true);
        Singleton.getInstance().setServcieNameSelected(false);
        Singleton.getInstance().setDateServiceSelected(false);
        Singleton.getInstance().setFromSlot(false);
        RecyclerView recyclerView = view.findViewById(R.id.recycleServices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ScissorServiceAdapter(getActivity(), allItems);
        recyclerView.setAdapter(adapter);
        // Uses the barber number stored on the signed-in profile, so barber and client accounts
        // ask for the same list.
        get_barber_services(Constant.appObj.getBarberNumber());
        return view;
    }

    private void get_barber_services(final String barberNumber) {
        final ProgressDialog loader = Methods.getLoader(getContext());
        loader.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_barber_services(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint reports success as 202, not 200; any other code shows the
                    // server's msg as a toast and adds nothing.
                    if (jsonObject.getInt("code") == 202) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            // The charge gets a "$ " prefix, so "15" is shown as "$ 15".
                            ScissorServiceItem item = new ScissorServiceItem(obj.getString("service_title"), obj.getString("service_time"),
                                    "$ " + obj.getString("service_charges"), BaseClass.scissor_Item);
                            // The ids are set after construction because the constructor takes
                            // only title, time, price and row type.
                            item.service_Id = obj.getString("service_id");
                            item.barber_Id = obj.getString("barber_id");
                            allItems.add(item);
                        }
                        // One refresh for the whole batch; the items are already in the adapter's
                        // list because both hold the same object.
                        adapter.notifyDataSetChanged();
                    } else {
                        Methods.showToast(getContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissing here as well keeps the loader from staying up after a timeout or HTTP
                // error.
                Methods.APIError(getActivity(), error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberNumber);
                return params;
            }
        };
        // No retries: a timeout reaches the error listener once.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getContext()).addToRequestQueue(request);
    }
}
