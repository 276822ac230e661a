/*
 * Shows activity_step_seven; a tap on the nextStepSeven view opens LoyaltyCode with the boolean
 * extra "showNext" set to true, the same pattern as the other step screens except StepOne and
 * StepFour.
 */
package com.taltevan.ccbc.ui.SignUpTutorialActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCode;

public class StepSevenActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_seven);

        findViewById(R.id.nextStepSeven).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StepSevenActivity.this is needed because a bare this here would be the anonymous
                // listener, not a Context.
                Intent intent = new Intent(StepSevenActivity.this, LoyaltyCode.class);
                intent.putExtra("showNext", true);
                startActivity(intent);
            }
        });

    }


}
