/*
 * Loads the barber's clients into a checkbox list and saves each change of a check as that
 * client's premium flag, with one request per click. onCreate builds an adapter over allItems and
 * then calls list_of_customer, which fills allItems from the server and refreshes the adapter.
 * Each click on a row first updates that row's ContactObject and then passes it to
 * barber_client_info, which reads isCheck when Volley builds the request body. Both requests go
 * through the shared Volley queue with a single attempt each.
 */
package com.taltevan.ccbc.ui.ContactList;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.BaseClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ContactObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * The barber's clients (list_of_customer), opened from the settings page. Each row's check marks
 * the client premium, saved with barber_client_info; the barber's appointment lists report it.
 */
public class ContactListActivity extends AppCompatActivity {

    ListView contactList;
    ContactListActivity mContext;
    /**
     * Backing list of the adapter, read by position in getView; list_of_customer only appends to
     * it, so the rows keep the order the server sent.
     */
    ArrayList<ContactObject> allItems = new ArrayList<>();
    ArrayAdapter<ContactObject> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        mContext = this;
        contactList = findViewById(R.id.contactList);
        // getView is overridden so that each row shows the name and the number in one CheckBox,
        // instead of the default text of the item.
        adapter = new ArrayAdapter<ContactObject>(this, R.layout.item_contact, allItems) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses the recycled row when ListView passes one; the text, the check state and
                // the listener are all set again below, so a reused row never keeps another
                // client's values.
                View row = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.item_contact, parent, false);
                final ContactObject contact = allItems.get(position);
                final CheckBox contactCheck = row.findViewById(R.id.contactCheck);
                contactCheck.setText(contact.contact_name + "\n" + contact.contact_number);
                contactCheck.setChecked(contact.isCheck);
                // A fresh listener is attached on every binding and replaces the old one, so a
                // click always acts on the contact now at this position.
                contactCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is updated before the request is sent, so the shown check and
                        // the saved value agree when the list scrolls and rebinds; for example,
                        // unchecking a premium client sends premium 0.
                        contact.isCheck = contactCheck.isChecked();
                        barber_client_info(contact);
                    }
                });
                return row;
            }
        };
        contactList.setAdapter(adapter);
        // The barber number from the app object is sent as barber_code.
        list_of_customer(Constant.appObj.getBarberNumber());
    }

    private void list_of_customer(final String barberNo) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.list_of_customer(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        // A 200 reply must hold a data array; a missing key throws JSONException,
                        // which is only logged, and the adapter is then not refreshed.
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            ContactObject contact = new ContactObject(obj.getString("full_name"), obj.getString("cell_number"), BaseClass.chkContactList);
                            contact.id = obj.getString("id");
                            contact.premium = obj.getString("premium");
                            contact.setIsCheck(contact.premium);
                            allItems.add(contact);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // For a non-200 code the server's message is shown and no rows are added.
                        Methods.showToast(mContext, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_code", barberNo);
                return params;
            }
        };
        // Uses the shared timeout with zero retries, so each request is sent only once.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Saves one client's premium flag; the reply only shows its msg, whatever its code.
     */
    private void barber_client_info(final ContactObject contact) {
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.barber_client_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                try {
                    Methods.showToast(mContext, new JSONObject(resp).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // This request sends the user id as barber_id, while list_of_customer sends the
                // barber number as barber_code.
                params.put("barber_id", Constant.appObj.getUserId());
                params.put("client_id", contact.id);
                // The boolean check becomes "1" or "0".
                params.put("premium", contact.isCheck ? "1" : "0");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
