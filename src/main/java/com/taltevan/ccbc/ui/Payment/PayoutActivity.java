/*
 * Loads the barber's available balance with barber_payment_get_amount and pays it out with
 * cash_payout, both sent as form POSTs through the shared Volley queue. onCreate starts the
 * balance request. Its answer fills stripeAccountId and available, and the Cash out button sends
 * those two values back as they are. A payout answered with code 200 starts the balance request
 * again, so the label then shows what is left. Each request shows its own loader until its answer
 * or error arrives.
 */
package com.taltevan.ccbc.ui.Payment;

import android.app.ProgressDialog;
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Payout screen, opened from the settings page with no extras: the barber's available balance from
 * card payments, and Cash out, which pays it all out to the payout account.
 */
public class PayoutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag built from the runtime class name, used to log each endpoint and its raw answer.
     */
    private String TAG = getClass().getSimpleName();
    TextView tvBalance;
    Button btnCashOut;
    /** From the balance answer: the payout account and the available amount in cents. */
    String stripeAccountId = "";
    /**
     * Whole cents as a long, so the exact amount can be sent back without floating-point rounding;
     * it is only divided by 100 for display.
     */
    long available;
    /**
     * Kept as the activity itself so the callbacks can build loaders and toasts on this screen.
     */
    private PayoutActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
        mContext = PayoutActivity.this;
        tvBalance = findViewById(R.id.tvBalance);
        btnCashOut = findViewById(R.id.btnCashOut);
        btnCashOut.setOnClickListener(this);
        // The balance is fetched once on create, and again after each successful payout; the
        // screen does not poll.
        barber_payment_get_amount(Constant.appObj.getUserId());
    }

    @Override
    public void onClick(View v) {
        if (v == btnCashOut) {
            // Sends the values from the most recent balance answer; the amount goes out in cents
            // as a decimal string, so 12345 becomes "12345", the whole balance.
            cash_payout(stripeAccountId, String.valueOf(available));
        }
    }

    private void barber_payment_get_amount(final String barber_id) {
        // A new loader for each request; it is dismissed in both the answer and the error path, so
        // it cannot stay on screen after the request ends.
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.barber_payment_get_amount(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.barber_payment_get_amount());
                // Dismissed before parsing, so an unparsable answer still clears the loader.
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 carries stripe_account_id and available; any other code leaves
                    // the previous values in place.
                    if (jsonObject.getInt("code") == 200) {
                        stripeAccountId = jsonObject.getString("stripe_account_id");
                        available = jsonObject.getLong("available");
                        // Cents to dollars with Locale.US so the decimal separator is always a
                        // dot: 12345 becomes "Available: $123.45", and 5 becomes "Available:
                        // $0.05".
                        tvBalance.setText("Available: $" + String.format(Locale.US, "%.2f", available / 100.0));
                    } else {
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // On a malformed answer the label and the stored account and amount stay as
                    // they were, and no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are reported through Methods.APIError, and then the
                // loader is closed.
                Methods.APIError(mContext, error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The server picks the balance by barber_id alone, which is the logged-in user's
                // id from Constant.appObj.
                params.put("barber_id", barber_id);
                return params;
            }
        };
        // A retry count of 0 means Volley sends each request once, so a timeout goes straight to
        // the error listener instead of repeating the POST.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    private void cash_payout(final String stripe_account_id, final String amount) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.cash_payout(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "Complete URL: " + WebServices.cash_payout());
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's msg is toasted for every parsed answer, whether the payout
                    // succeeded or failed.
                    Methods.showToast(mContext, jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        // Refreshes the balance so both the label and the next Cash out reflect
                        // the amount remaining after the payout.
                        barber_payment_get_amount(Constant.appObj.getUserId());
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
                // Both values are sent as strings; the amount is in cents, exactly as the balance
                // answer gave it.
                params.put("stripe_account_id", stripe_account_id);
                params.put("amount", amount);
                return params;
            }
        };
        // Same single-attempt policy as the balance request, so a payout that times out is not
        // posted a second time by Volley.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
