/*
 * Shows the signed-in client's saved card as its last four digits, or an add button when there is
 * none. onCreate at once posts the client id to get_4_digit_code, and only that response switches
 * between plusCircleClient and cardDetails. The add button opens AddCardDetail and closes this
 * screen; AddCardDetail opens a fresh PaymentCard after a successful save, so the lookup runs
 * again. cardDelete posts delete_client_card and closes the screen when the server reports code
 * 200.
 */
package com.taltevan.ccbc.ui.Payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class PaymentCard extends AppCompatActivity implements View.OnClickListener {
    String TAG = this.getClass().getSimpleName();
    EditText enablePin;
    ImageView imgPin, cardDelete, plusCircleClient;
    TextView cardNo;
    LinearLayout cardDetails;
    LinearLayout backPay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card);
        cardDelete = findViewById(R.id.cardDelete);
        cardNo = findViewById(R.id.cardNo);
        cardDetails = findViewById(R.id.cardDetails);
        plusCircleClient = findViewById(R.id.plusCircleClient);
        backPay = findViewById(R.id.backPay);
        plusCircleClient.setOnClickListener(this);
        cardDelete.setOnClickListener(this);
        backPay.setOnClickListener(this);
        // Until this lookup answers, the views keep the visibility the layout gives them.
        get_4_digit_code(Constant.appObj.getUserId());
    }

    @Override
    public void onClick(View v) {
        // Finishing here keeps this screen off the back stack; the card form opens a new one after
        // saving.
        if (v==plusCircleClient)
        {
            startActivity(new Intent(PaymentCard.this, AddCardDetail.class));
            finish();
        }
        else if (v==backPay)
        {
            finish();
        }
        else if (v==imgPin)
        {
            Intent i = new Intent(PaymentCard.this, AddCardDetail.class);
            startActivity(i);
            finish();
        }
        else if (v == cardDelete)
        {
            // The delete request is sent at once, with no confirmation step.
            delete_client_card(Constant.appObj.getUserId());
        }
    }

    /**
     * Reads data.last_4_digit from a code-200 body. "null" (how getString returns a JSON null) or
     * "" shows the add button and hides the card row, and "0" changes neither view. Any other
     * value hides the add button and shows the card row masked with the value appended directly,
     * e.g. "1234" gives "**** **** ****1234". A non-200 code logs "msg" and shows the add button.
     */
    private void get_4_digit_code(final String client_id)
    {
        final ProgressDialog loader = Methods.getLoader(PaymentCard.this);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_4_digit_code(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.wtf("get_4_digit_code",response);
                Log.i(TAG, "Complete URL: " + WebServices.get_4_digit_code());
                // The loader is closed before parsing; a missing "data" or "last_4_digit" throws
                // JSONException, which is only printed and leaves the views as they were.
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    switch (code)
                    {
                        case 200:
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            if (!dataObj.getString("last_4_digit").equalsIgnoreCase("null") && !dataObj.getString("last_4_digit").equalsIgnoreCase(""))
                            {
                                if (dataObj.getString("last_4_digit").equals("0"))
                                {
                                }
                                else
                                {
                                    plusCircleClient.setVisibility(View.GONE);
                                    cardDetails.setVisibility(View.VISIBLE);
                                    cardNo.setText("**** **** ****"+dataObj.getString("last_4_digit"));

                                }
                            }
                            else
                            {
                                plusCircleClient.setVisibility(View.VISIBLE);
                                cardDetails.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            Log.i(TAG, jsonObject.getString("msg"));
                            plusCircleClient.setVisibility(View.VISIBLE);
                            cardDetails.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(PaymentCard.this, error);
                loader.dismiss();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put ("client_id",client_id);
                return params;
            }
        };
        // With zero retries, the lookup is sent once; a timeout goes to Methods.APIError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PaymentCard.this).addToRequestQueue(stringRequest);
    }

    /**
     * Code 200 shows "msg" and finishes the screen without updating its views first. Any other
     * code only shows "msg" and leaves the views unchanged.
     */
    private void delete_client_card(final String client_id)
    {
        final ProgressDialog loader = Methods.getLoader(PaymentCard.this);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.delete_client_card(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.delete_client_card());
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    switch (code)
                    {
                        case 200:
                            Methods.showToast(PaymentCard.this, jsonObject.getString("msg"));
                            finish();
                            break;
                        default:
                            Methods.showToast(PaymentCard.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(PaymentCard.this, error);
                loader.dismiss();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put ("client_id",client_id);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PaymentCard.this).addToRequestQueue(stringRequest);
    }
}
