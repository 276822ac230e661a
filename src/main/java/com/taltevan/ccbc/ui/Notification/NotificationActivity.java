package com.taltevan.ccbc.ui.Notification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Notification settings screen, opened from the settings page with no extras. For now it only shows
 * its title.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }
}
