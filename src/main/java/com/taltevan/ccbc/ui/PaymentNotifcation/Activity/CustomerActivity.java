package com.taltevan.ccbc.ui.PaymentNotifcation.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.ClientModel;

/**
 * One customer, opened from the clients list and from a notification's history button with the
 * Serializable extra "clientModel" (a ClientModel.Datum). For now it only shows the customer's
 * name, email and cell number.
 */
public class CustomerActivity extends AppCompatActivity {

    TextView tvCustomerName, tvCustomerEmail, tvCustomerCell;
    ClientModel.Datum clientModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvCustomerEmail = (TextView) findViewById(R.id.tvCustomerEmail);
        tvCustomerCell = (TextView) findViewById(R.id.tvCustomerCell);

        clientModel = (ClientModel.Datum) getIntent().getSerializableExtra("clientModel");
        if (clientModel != null) {
            tvCustomerName.setText(clientModel.getFullName());
            tvCustomerEmail.setText(clientModel.getEmail());
            tvCustomerCell.setText(clientModel.getCellNumber());
        }
    }
}
