/*
 * Shows activity_step_three and, when the nextStepThree view is tapped, starts ServicesDisplay
 * with the boolean extra "showNext" set to true.
 */
package com.taltevan.ccbc.ui.SignUpTutorialActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Services.ServicesDisplay;

public class StepThreeActivity extends AppCompatActivity {


    StepThreeActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_step_three);

        // The listener is registered after setContentView so the nextStepThree view exists; an
        // unchecked null here would throw.
        findViewById(R.id.nextStepThree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StepThreeActivity.this, ServicesDisplay.class);
                intent.putExtra("showNext", true);
                startActivity(intent);
            }
        });

    }


}
