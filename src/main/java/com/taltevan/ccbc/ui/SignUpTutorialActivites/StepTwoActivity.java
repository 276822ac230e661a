/*
 * Shows activity_step_two, keeps its nextStepTwo text view and the activity in fields, and on a
 * tap opens ShopHourActivity with the boolean extra "showNext" set to true.
 */
package com.taltevan.ccbc.ui.SignUpTutorialActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.ShopHours.ShopHourActivity;

public class StepTwoActivity extends AppCompatActivity {


    TextView nextStepTwo;
    StepTwoActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_step_two);

        nextStepTwo = findViewById(R.id.nextStepTwo);

        // The listener below builds its intent from mContext, so it must be set before any tap;
        // assigning it here in onCreate does that.
        mContext = this;
        nextStepTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShopHourActivity.class);
                intent.putExtra("showNext", true);
                startActivity(intent);
            }
        });

    }
}
