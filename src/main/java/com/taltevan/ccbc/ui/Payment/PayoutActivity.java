package com.taltevan.ccbc.ui.Payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Payout screen, opened from the settings page with no extras. For now it only shows its title.
 */
public class PayoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
    }
}
