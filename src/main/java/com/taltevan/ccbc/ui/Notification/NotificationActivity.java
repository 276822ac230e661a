/*
 * Lists notification texts for either role and lets a barber post a new one. onCreate chooses the
 * route and the id key by role, and getNotifications clears and refills two parallel lists:
 * allItems holds the parsed items and texts holds the strings the ListView shows. post does two
 * jobs: with a text it creates a notification and then reloads the barber's list, and with a null
 * text it marks the client's notifications read, ignoring the reply. For a client,
 * getNotifications sends that mark-read post after each 200 reply.
 */
package com.taltevan.ccbc.ui.Notification;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import models.NotificationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Notifications screen, opened from the settings page. A barber writes a notification for all
 * clients (create_notification_text) and sees the ones sent (get_notification_text); a client sees
 * the barber's notifications (get_client_notification_text), which are then marked read, so the
 * settings badge no longer counts them.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    EditText notificationText;
    TextView sendNotification;
    ListView notificationList;
    NotificationActivity mContext;
    /**
     * Kept in step with texts: both are cleared and filled together, so index i of each refers to
     * the same notification.
     */
    ArrayList<NotificationItem> allItems = new ArrayList<>();
    /**
     * Backing list of the adapter, holding one display string per notification.
     */
    ArrayList<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        mContext = this;
        notificationText = findViewById(R.id.notificationText);
        sendNotification = findViewById(R.id.sendNotification);
        notificationList = findViewById(R.id.notificationList);
        // The platform's one-line layout shows each string as the row text.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        notificationList.setAdapter(adapter);
        sendNotification.setOnClickListener(this);

        if (Constant.appObj.isBarber()) {
            getNotifications(WebServices.get_notification_text(), "barber_id", Constant.appObj.getUserId());
        } else {
            // Clients only read notifications, so the input field and the send button are hidden.
            notificationText.setVisibility(View.GONE);
            sendNotification.setVisibility(View.GONE);
            getNotifications(WebServices.get_client_notification_text(), "client_id", Constant.appObj.getUserId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendNotification) {
            if (Methods.isEmpty(notificationText)) {
                Methods.showToast(mContext, "Notification text required");
                notificationText.requestFocus();
            } else {
                // A non-null text makes post take the create path and reload the list afterwards.
                post(WebServices.create_notification_text(), "barber_id", Constant.appObj.getUserId(), notificationText.getText().toString());
            }
        }
    }

    /** Lists the notifications of the route; a client's are marked read once shown. */
    private void getNotifications(final String url, final String key, final String id) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                dialog.dismiss();
                // Both lists are cleared before parsing, so a reload replaces the rows instead of
                // appending; a non-200 reply leaves the list empty.
                allItems.clear();
                texts.clear();
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            NotificationItem item = new NotificationItem(obj.getString("id"), obj.getString("notification_text"), BaseClass.notification);
                            // optString with a default of "" means a missing created_at does not
                            // throw.
                            item.not_date = obj.optString("created_at", "");
                            allItems.add(item);
                            // With a date the row is the text, a newline and then the date; with
                            // an empty created_at the row is just the text.
                            texts.add(item.not_date.isEmpty() ? item.not_text : item.not_text + "\n" + item.not_date);
                        }
                        // Marks the notifications read only for a client and only after a 200
                        // reply, even when the data array is empty; the same id is sent as
                        // client_id.
                        if (!Constant.appObj.isBarber()) {
                            post(WebServices.mark_notification_text_as_read(), "client_id", id, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so the ListView is refreshed even after a
                // JSONException, showing any rows parsed before it.
                adapter.notifyDataSetChanged();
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
                params.put(key, id);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    /** Sends a new notification text (text not null), or marks the client's as read. */
    private void post(String url, final String key, final String id, final String text) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                try {
                    JSONObject object = new JSONObject(resp);
                    // A null text means the mark-read call, whose reply is ignored; only the
                    // create path shows the message.
                    if (text != null) {
                        Methods.showToast(mContext, object.getString("msg"));
                        if (object.getInt("code") == 200) {
                            notificationText.setText("");
                            // Reloads with the same key and id, here barber_id and the user id, so
                            // the new notification appears in the list.
                            getNotifications(WebServices.get_notification_text(), key, id);
                        }
                    }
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
                params.put(key, id);
                // Only the create route receives notification_text.
                if (text != null) {
                    params.put("notification_text", text);
                }
                return params;
            }
        };
        // Shared timeout, zero retries, so each notification is posted once.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
