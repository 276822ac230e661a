package com.taltevan.ccbc.ui.AppointmentTypes;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Appointment type screen. The settings page starts it for a result (request code 1) and, on
 * RESULT_OK, reloads the barber's setting bit in Testing. For now it only shows its title, and
 * leaving it always reports RESULT_OK so that reload runs.
 */
public class AppointmentTypes extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_types);
        setResult(RESULT_OK);
    }
}
