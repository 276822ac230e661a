package com.taltevan.ccbc.ui.Activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Profile of one appointment, opened from BarbersCalendar with the String extra "apptId". For now
 * it only shows which appointment it is for.
 */
public class ProfileActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    TextView tvApptId;
    String apptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        apptId = getIntent().getStringExtra("apptId");
        Log.i(TAG, "appointment id: " + apptId);

        tvApptId = (TextView) findViewById(R.id.tvApptId);
        tvApptId.setText("Appointment: " + (apptId != null ? apptId : ""));
    }
}
