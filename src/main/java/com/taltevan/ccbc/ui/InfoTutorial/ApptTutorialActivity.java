/*
 * Shows the appointment tutorial layout as a standalone screen and closes it when its
 * closeQuickTip view is tapped, with no result sent back to the caller.
 */
package com.taltevan.ccbc.ui.InfoTutorial;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

public class ApptTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appt_tutorial);

        // The layout must contain a view with id closeQuickTip, or findViewById returns null and
        // setting the listener throws.
        findViewById(R.id.closeQuickTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
