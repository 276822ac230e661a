/*
 * Shows activity_step_one and, when its nextStepOne text view is tapped, opens
 * EditProfileActivity; the activity is its own click listener and tells the source view apart by
 * identity.
 */
package com.taltevan.ccbc.ui.SignUpTutorialActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.EditProfileActivity;

public class StepOneActivity extends AppCompatActivity implements View.OnClickListener {

    StepOneActivity mContext;
    TextView nextStepOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_one);

        nextStepOne = findViewById(R.id.nextStepOne);

        mContext = this;
        nextStepOne.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The identity check against the stored field means only nextStepOne starts the launch;
        // any other view passed here does nothing.
        if (v == nextStepOne) {
            startActivity(new Intent(mContext, EditProfileActivity.class));
        }
    }
}
