package com.taltevan.ccbc.ui.Reminders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepSixActivity;

/**
 * Reminders screen. Opened from the settings page with "showNext" false, and from tutorial step
 * five with "showNext" true; only then the Next view is shown, and it goes on to tutorial step six.
 */
public class ReminderActivity extends AppCompatActivity {

    TextView nextReminder;
    ReminderActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        mContext = this;

        nextReminder = (TextView) findViewById(R.id.nextReminder);
        if (getIntent().getBooleanExtra("showNext", false)) {
            nextReminder.setVisibility(View.VISIBLE);
        } else {
            nextReminder.setVisibility(View.GONE);
        }

        nextReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StepSixActivity.class));
            }
        });
    }
}
