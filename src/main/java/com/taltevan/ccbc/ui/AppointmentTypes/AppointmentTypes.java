package com.taltevan.ccbc.ui.AppointmentTypes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.Appointment.UpdateAppoinment;

import singleton.Singleton;

/**
 * Appointment type screen, started by the settings page for a result (request code 1). The user
 * books either on a day of their choice, which opens the booking screen in its date flow, or
 * today: that answers RESULT_OK, and the settings page then opens today's slots in the home
 * drawer, whose rows start the today or walk-in flow; "My bookings" lists the user's appointments
 * of a day (UpdateAppoinment), where one is picked to change. The choice goes to the Singleton
 * flags that the booking screens read. Back without a choice changes nothing.
 */
public class AppointmentTypes extends AppCompatActivity implements View.OnClickListener {

    TextView typeDate, typeToday, typeMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_types);
        typeDate = findViewById(R.id.typeDate);
        typeToday = findViewById(R.id.typeToday);
        typeDate.setOnClickListener(this);
        typeToday.setOnClickListener(this);
        typeMine = findViewById(R.id.typeMine);
        typeMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Singleton.getInstance().setUpdateAppt(false);
        Singleton.getInstance().setBarberWalkIn(false);
        if (v == typeMine || v == typeDate) {
            Singleton.getInstance().setBarberToday(false);
            Singleton.getInstance().setFromClientWalkIn(false);
            startActivity(new Intent(this, v == typeMine ? UpdateAppoinment.class : AppointmentActivity.class));
        } else {
            Singleton.getInstance().setBarberToday(true);
            setResult(RESULT_OK);
        }
        finish();
    }
}
