/*
 * Shows one payment notification (client picture and name, service, paid amount, date and tip) and
 * lets the user open the client's history or refund the charge. onCreate reads three intent
 * extras: the list row, the appointment details and a flag saying whether the screen was opened
 * from the notifications list. The details and the flag decide which buttons appear. A refund goes
 * from the refund button to a confirmation dialog, then a POST through the shared Volley queue,
 * and the screen finishes when the server answers code 200.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.ClientModel;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.NotificationDetailsModel;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.NotificationModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class NotificationDetailsActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView back;
    RelativeLayout backLay;
    ImageView clientIv;
    TextView clientNameTv;
    TextView serviceNameTv;
    TextView servicePayTv;
    TextView serviceTipTv;
    TextView serviceDateTv;
    Button btnClientHistory;
    Button btnClientRefund;

    Context mContext;
    ProgressDialog progressDialog;
    /**
     * Row data from the list. It must be present, because setUpDataToViews and the history button
     * read it without a null check.
     */
    NotificationModel.Datum notificationModel;
    /**
     * Appointment details. When this extra is absent the field is null, which hides the refund
     * button and leaves the tip text as the layout defines it.
     */
    NotificationDetailsModel.Data notificationDetailsModel;
    /**
     * When the extra is missing this defaults to false, which hides the client history button.
     */
    boolean comeFromNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);
        mContext = NotificationDetailsActivity.this;
        progressDialog = new ProgressDialog(mContext);
        // The dialog cannot be cancelled by the user, so it stays up until a refund response or
        // error handler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        notificationModel = (NotificationModel.Datum) getIntent().getSerializableExtra("notificationModel");
        notificationDetailsModel = (NotificationDetailsModel.Data) getIntent().getSerializableExtra("notificationDetailsModel");
        comeFromNotifications = getIntent().getBooleanExtra("comeFromNotifications",false);
        // This must run before setUpDataToViews, which writes into the view fields assigned here.
        initialiseViews();
        setUpDataToViews(notificationModel);
    }

    public void initialiseViews() {
        back = findViewById(R.id.back);
        backLay = findViewById(R.id.backLay);
        clientIv = findViewById(R.id.clientIv);
        clientNameTv = findViewById(R.id.clientNameTv);
        serviceNameTv = findViewById(R.id.serviceNameTv);
        servicePayTv = findViewById(R.id.servicePayTv);
        serviceDateTv = findViewById(R.id.serviceDateTv);
        serviceTipTv = findViewById(R.id.serviceTipTv);
        btnClientHistory = findViewById(R.id.btnClientHistory);
        btnClientRefund = findViewById(R.id.btnClientRefund);
        back.setOnClickListener(this);
        backLay.setOnClickListener(this);
        btnClientHistory.setOnClickListener(this);
        btnClientRefund.setOnClickListener(this);
    }

    public void setUpDataToViews(NotificationModel.Datum item){
        // An empty string means no picture; the image view then keeps whatever the layout gives
        // it. The value must not be null.
        if (!item.getProfileImage().equals("")) {
            Glide.with(mContext).load(item.getProfileImage()).into(clientIv);
        }
        clientNameTv.setText(item.getFullName());
        serviceNameTv.setText(item.getServiceTitle());
        // Prices arrive as a string of cents. For example "1250" becomes 12.5 and shows as
        // "$12.50". Both "" and "0" skip parsing and show "$0".
        if (!item.getTotalPrice().equals("")&&!item.getTotalPrice().equals("0")) {
            double cash=(Double.parseDouble(item.getTotalPrice()))/100;
            servicePayTv.setText(String.format("$%.2f", cash));
        }else {
            servicePayTv.setText("$0");
        }

        serviceDateTv.setText(Methods.formatToYesterdayOrToday(item.getGmtDate(),item.getGmtTime()));

        if (comeFromNotifications){
            btnClientHistory.setVisibility(View.VISIBLE);
        }else {
            btnClientHistory.setVisibility(View.GONE);
        }
        // The tip uses the same cents rule as the price, so "350" shows "Tip : $3.50".
        if (notificationDetailsModel!=null){
            if (!notificationDetailsModel.getTip().equals("")&&!notificationDetailsModel.getTip().equals("0")) {
                double cash=(Double.parseDouble(notificationDetailsModel.getTip()))/100;
                serviceTipTv.setText(String.format("Tip : $%.2f", cash));
            }else {
                serviceTipTv.setText("Tip : $0");
            }
            // The refund button is shown only when a charge id exists. refundConfirmationAlert
            // relies on this when it reads the details model without checking it.
            if (notificationDetailsModel.getChargeId()!=null){
                btnClientRefund.setVisibility(View.VISIBLE);
            }else {
                btnClientRefund.setVisibility(View.GONE);
            }
        }else {
            btnClientRefund.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back || v == backLay) {
            finish();
        } else if (v == btnClientHistory) {
            // Copies the client fields of the notification into a ClientModel.Datum under the key
            // "clientModel", the same key and type ClientsAdapter sends, so CustomerActivity gets
            // the same shape from either route.
            ClientModel.Datum clientModel = new ClientModel.Datum();
            clientModel.setId(notificationModel.getCustomerId());
            clientModel.setProfileImage(notificationModel.getProfileImage());
            clientModel.setFullName(notificationModel.getFullName());
            clientModel.setEmail(notificationModel.getEmail());
            clientModel.setCellNumber(notificationModel.getCellNumber());
            startActivity(new Intent(mContext, CustomerActivity.class)
                    .putExtra("clientModel",clientModel));
        } else if (v == btnClientRefund) {
            refundConfirmationAlert();
        }
    }

    public void refundConfirmationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to refund the payment?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // All refund arguments come from the details model, including the total price, not
                // from the list row.
                refundPayment(notificationDetailsModel.getChargeId(),
                        notificationDetailsModel.getAppId(),
                        notificationDetailsModel.getTotalPrice());
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Posts charge_id, app_id and total_price as form fields. The parameters are final so the
     * anonymous request class can read them when Volley builds the body.
     */
    public void refundPayment(final String charge_id, final String app_id, final String total_price) {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.refund_amount(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.wtf("refundPayment", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 200 closes the screen. Any other code shows the server's "msg" and
                    // leaves the user here to try again.
                    if (code==200) {
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A non-JSON body or a missing "code" or "msg" key ends up here and is only
                    // logged. The finally block still removes the progress dialog.
                    Log.wtf("refundPayment", "Exception " + e.getMessage());
                } finally {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_LONG).show();
                Log.wtf("refundPayment", "onErrorResponse " + error.getMessage());
                progressDialog.dismiss();
            }
        }) {
            // Volley calls this when it builds the request body. The map is logged before it is
            // returned.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("charge_id", charge_id);
                params.put("app_id", app_id);
                params.put("total_price", total_price);
                Log.wtf("refundPayment", "params " + params.toString());
                return params;
            }
        };
        // With zero retries the refund POST is sent once and is not resent after a timeout of
        // Constant.requestTimeInMillis. The backoff multiplier has no effect with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
