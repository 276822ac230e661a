package com.taltevan.ccbc.ui.Payment;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Payment summary of one appointment, opened by TodayAppt for a client with the String extras
 * "barberId", "clientId", "serviceId" and "appId". For now it only shows which appointment it is
 * for.
 */
public class PaymentSummary extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    TextView tvPaymentSummary;
    String barberId, clientId, serviceId, appId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);

        barberId = getIntent().getStringExtra("barberId");
        clientId = getIntent().getStringExtra("clientId");
        serviceId = getIntent().getStringExtra("serviceId");
        appId = getIntent().getStringExtra("appId");
        Log.i(TAG, "barber: " + barberId + " client: " + clientId + " service: " + serviceId + " appointment: " + appId);

        tvPaymentSummary = (TextView) findViewById(R.id.tvPaymentSummary);
        tvPaymentSummary.setText("Appointment: " + (appId != null ? appId : ""));
    }
}
