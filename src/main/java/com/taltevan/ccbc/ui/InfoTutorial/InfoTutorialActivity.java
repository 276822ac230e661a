/*
 * Shows the info tutorial layout full screen; tapping its closeQuickTip view finishes the
 * activity, so the screen that launched it comes back.
 */
package com.taltevan.ccbc.ui.InfoTutorial;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

public class InfoTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_tutorial);

        // activity_info_tutorial must hold a view with id closeQuickTip, otherwise findViewById
        // returns null and this call throws.
        findViewById(R.id.closeQuickTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
