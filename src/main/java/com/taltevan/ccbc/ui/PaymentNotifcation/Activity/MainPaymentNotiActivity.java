package com.taltevan.ccbc.ui.PaymentNotifcation.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Revenue report screen, opened from the settings page with no extras. For now it only shows its
 * title; it does not host the clients, notifications and revenue fragments yet.
 */
public class MainPaymentNotiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_payment_noti);
    }
}
