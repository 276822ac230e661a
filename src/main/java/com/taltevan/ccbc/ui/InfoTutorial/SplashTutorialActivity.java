/*
 * Displays the splash tutorial layout and dismisses it when closeQuickTip is tapped, returning to
 * the launching screen without a result.
 */
package com.taltevan.ccbc.ui.InfoTutorial;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

public class SplashTutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_tutorial);

        // The closeQuickTip id has to exist in activity_splash_tutorial, since a null from
        // findViewById would make setOnClickListener throw.
        findViewById(R.id.closeQuickTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
