/*
 * Shows the signed-in barber's number from Constant.appObj in a single text view and closes when
 * the cross button is tapped; it makes no network call and keeps no state beyond its two views.
 */
package com.taltevan.ccbc.ui.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

import utils.Constant;

public class CodeActivity extends AppCompatActivity implements View.OnClickListener {

    TextView code;
    Button btnCrossCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        code = findViewById(R.id.code1);
        btnCrossCode = findViewById(R.id.btnCrossCode);
        code.setText(Constant.appObj.getBarberNumber());
        btnCrossCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCrossCode){
            finish();
        }
    }
}
