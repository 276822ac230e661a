package com.taltevan.ccbc.ui.Payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Card entry screen, opened from PaymentCard with no extras. For now it only shows its title.
 */
public class StripeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe);
    }
}
