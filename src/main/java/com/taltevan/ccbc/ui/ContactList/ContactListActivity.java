package com.taltevan.ccbc.ui.ContactList;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

/**
 * Contact list screen, opened from the settings page with no extras. For now it only shows its title.
 */
public class ContactListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
    }
}
