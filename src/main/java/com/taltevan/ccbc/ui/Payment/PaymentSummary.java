/*
 * Loads one appointment's payment summary for a client and lets them pay when it is unpaid.
 * onCreate reads the four extras, hides Pay and calls client_payment_summery, which fills the text
 * and shows Pay only when payment_status is "0". Pay calls payment_flow with the same client and
 * appointment ids; on success it opens TodayAppt again for that appointment and closes this
 * screen. Both requests send only client_id and app_id.
 */
package com.taltevan.ccbc.ui.Payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.TodayAppt.TodayAppt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Payment summary of one appointment, opened by TodayAppt for a client with the String extras
 * "barberId", "clientId", "serviceId" and "appId": the service, the barber's processing fee, the
 * total and the card on file. Pay sends the payment through the server, then the appointment opens
 * again and shows Paid.
 */
public class PaymentSummary extends AppCompatActivity implements View.OnClickListener {

    /**
     * The class's simple name, used as the Log tag.
     */
    private String TAG = getClass().getSimpleName();
    TextView tvPaymentSummary;
    Button btnPay;
    String barberId, clientId, serviceId, appId;
    private PaymentSummary mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        mContext = PaymentSummary.this;

        // getStringExtra returns null for any extra the caller did not put.
        barberId = getIntent().getStringExtra("barberId");
        clientId = getIntent().getStringExtra("clientId");
        serviceId = getIntent().getStringExtra("serviceId");
        appId = getIntent().getStringExtra("appId");
        Log.i(TAG, "barber: " + barberId + " client: " + clientId + " service: " + serviceId + " appointment: " + appId);

        tvPaymentSummary = findViewById(R.id.tvPaymentSummary);
        btnPay = findViewById(R.id.btnPay);
        btnPay.setOnClickListener(this);
        // Pay shows once the summary has loaded.
        btnPay.setVisibility(View.GONE);
        client_payment_summery(clientId, appId);
    }

    @Override
    public void onClick(View v) {
        if (v == btnPay) {
            // Sends the same client and appointment ids that loaded the summary.
            payment_flow(clientId, appId);
        }
    }

    private void client_payment_summery(final String client_id, final String app_id) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.client_payment_summery(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.client_payment_summery());
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Amounts are shown exactly as the server sends them, with a "$" in front;
                        // for example, service_title "Haircut" and service_charges "25.00" give a
                        // first line of "Haircut: $25.00".
                        tvPaymentSummary.setText(data.getString("service_title") + ": $" + data.getString("service_charges")
                                + "\nProcessing fee: $" + data.getString("process_fee")
                                + "\nTotal: $" + data.getString("total_amount")
                                + "\nCard: **** **** **** " + data.getString("last_4_digit"));
                        // Only status "0" shows the button, labelled with the total; any other
                        // status keeps it hidden, so the screen shows the summary alone.
                        if (data.getString("payment_status").equals("0")) {
                            btnPay.setText("Pay $" + data.getString("total_amount"));
                            btnPay.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For a non-200 code the message is shown and Pay stays hidden.
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("app_id", app_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Asks the server to charge the appointment; the reply's message is shown whatever its code.
     */
    private void payment_flow(final String client_id, final String app_id) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.payment_flow(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.payment_flow());
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Methods.showToast(mContext, jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        // TodayAppt closed itself when it opened this screen; it opens again with the new state.
                        Intent i = new Intent(mContext, TodayAppt.class);
                        // TodayAppt receives the appointment id under the "id" key.
                        i.putExtra("id", app_id);
                        startActivity(i);
                        // finish() removes this screen, so Back from TodayAppt does not return to
                        // the paid summary.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", client_id);
                params.put("app_id", app_id);
                return params;
            }
        };
        // Shared timeout, zero retries, so one tap on Pay sends exactly one payment request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
