/*
 * Shows activity_step_four; a tap on the nextStepFour view opens ProfileImagesActivity with no
 * extras, unlike the other step screens that pass "showNext".
 */
package com.taltevan.ccbc.ui.SignUpTutorialActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.ProfileImagesActivity;

public class StepFourActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_four);

        findViewById(R.id.nextStepFour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain intent: nothing is added and finish is not called, so this screen hands
                // no state to the next one.
                startActivity(new Intent(StepFourActivity.this, ProfileImagesActivity.class));
            }
        });


    }
}
