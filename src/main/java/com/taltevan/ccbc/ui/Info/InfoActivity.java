package com.taltevan.ccbc.ui.Info;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Info screen, opened from the home page with no extras. For now it only shows its title.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
