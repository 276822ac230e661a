/*
 * Shows activity_step_five; a tap on the nextStepFive view opens ReminderActivity with the boolean
 * extra "showNext" set to true, and this activity does not call finish.
 */
package com.taltevan.ccbc.ui.SignUpTutorialActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Reminders.ReminderActivity;

public class StepFiveActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_five);

        // The lookup result is used unchecked, so the layout must hold a nextStepFive view or this
        // line throws.
        findViewById(R.id.nextStepFive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StepFiveActivity.this, ReminderActivity.class);
                intent.putExtra("showNext", true);
                startActivity(intent);
            }
        });

    }


}
