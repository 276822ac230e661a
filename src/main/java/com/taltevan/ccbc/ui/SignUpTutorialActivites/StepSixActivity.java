/*
 * Shows activity_step_six and, on a tap of the nextStepSix view, opens BioActivity with "showNext"
 * set to true; nothing is stored and finish is not called.
 */
package com.taltevan.ccbc.ui.SignUpTutorialActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BioActivity;

public class StepSixActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_step_six);

        findViewById(R.id.nextStepSix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer StepSixActivity.this supplies the Context, since this inside the
                // anonymous class refers to the listener.
                Intent intent = new Intent(StepSixActivity.this, BioActivity.class);
                intent.putExtra("showNext", true);
                startActivity(intent);
            }
        });

    }


}
