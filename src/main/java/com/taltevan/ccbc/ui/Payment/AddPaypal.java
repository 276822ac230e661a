/*
 * Gathers account holder details and returns them as this activity's result rather than sending
 * them anywhere itself: name, date of birth, business type, account and routing numbers, and a
 * postal address. The date of birth comes from a date picker that refuses recent years. The
 * spinner listener keeps the business type in businessType. On save, the listed text fields must
 * be non-empty and the country must read "US" or "United States", ignoring case. The values then
 * go into an Intent set with RESULT_OK, and the screen finishes.
 */
package com.taltevan.ccbc.ui.Payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class AddPaypal extends AppCompatActivity implements View.OnClickListener {
EditText firstName, lastName, fourDigit, accountNo, routingNo;
ImageView savePayment;
LinearLayout backCardSet;
Spinner spinner;
TextView dob;
    EditText cityTv, countryTv, addressTv, postalCodeTv, stateTv;
/**
 * Label of the latest spinner selection; it stays null until the spinner listener first runs.
 */
String businessType;
    String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_paypal);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        dob = findViewById(R.id.dob);
        fourDigit = findViewById(R.id.fourDigit);
        spinner = findViewById(R.id.spinner);
        accountNo = findViewById(R.id.accountNo);
        routingNo = findViewById(R.id.routingNo);
        savePayment = findViewById(R.id.savePayment);
        backCardSet = findViewById(R.id.backCardSet);

        cityTv = findViewById(R.id.cityTv);
        countryTv = findViewById(R.id.countryTv);
        addressTv = findViewById(R.id.addressTv);
        postalCodeTv = findViewById(R.id.postalCodeTv);
        stateTv= findViewById(R.id.stateTv);
        // Business type options for the spinner
        List<String> businessTypes = new ArrayList<String>();
        // Index 0 is a prompt entry, saved as "individual". The chosen label is kept in businessType on
        // each selection.
        businessTypes.add("Select Business Type");
        businessTypes.add("individual");
        businessTypes.add("business");



        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,businessTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Child 0 of the spinner is the view showing the chosen item, so the current choice is
            // drawn in white. Its label is then recorded for the save step.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);

                 businessType = spinner.getSelectedItem().toString();
                Log.i(TAG, "text from spinner: "+businessType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


// The picker opens on today's date. It writes the chosen date as day-month-year without zero
// padding, adding 1 because DatePicker months start at 0, so 7 March 1990 becomes "7-3-1990".
dob.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker = new DatePickerDialog(AddPaypal.this, R.style.DatePickerDialog,  new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedYear,
                                  int selectedMonth, int selectedDay) {

                // Only the year is compared, so 31 December 2005 is accepted while 1 January 2006
                // is refused, leaving dob unchanged.
                if (selectedYear > 2005) {

                    Methods.showToast(AddPaypal.this, "Please select valid age");
                } else {

                    dob.setText(selectedDay + "-" + (selectedMonth+1) + "-" + selectedYear);
                }
            }
        }, mYear, mMonth, mDay);
        mDatePicker.setTitle("Select DOB");
        mDatePicker.show();
    }
});


        backCardSet.setOnClickListener(this);
        savePayment.setOnClickListener(this);
    }

    /**
     * Posts the given fields plus barber_fee, public_key and secret_key, once, with no retries.
     * Code 200 does nothing further; any other code shows the server "msg".
     */
    private void add_baber_account_info(final String barber_id,final String card_id,final String expiry_month,final String expiry_year,

                                        final String barber_fee, final String public_key,final String secret_key){
        final ProgressDialog loader = Methods.getLoader(AddPaypal.this);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.add_baber_account_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.add_baber_account_info());
                // The loader is closed before parsing, so a malformed body only prints a stack
                // trace.
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    switch (code)
                    {
                        case 200:
                            break;
                        default:
                            Methods.showToast(AddPaypal.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(AddPaypal.this, error);
                loader.dismiss();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put ("barber_id",barber_id);
                params.put ("card_id",card_id);
                params.put ("expiry_month",expiry_month);
                params.put ("expiry_year", expiry_year);
                params.put ("barber_fee", barber_fee);
                params.put ("public_key", public_key);
                params.put ("secret_key", secret_key);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddPaypal.this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        if (v==savePayment)
        {
            // The spinner is not required here, since position 0 falls back to "individual" below.
            // dob is filled only through the date picker's accepted dates.
            if (!accountNo.getText().toString().isEmpty() && !routingNo.getText().toString().isEmpty() && !firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty() && !dob.getText().toString().isEmpty() && !cityTv.getText().toString().isEmpty() && !countryTv.getText().toString().isEmpty() && !addressTv.getText().toString().isEmpty() && !postalCodeTv.getText().toString().isEmpty() && !stateTv.getText().toString().isEmpty() ){

                // Only two spellings pass, compared ignoring case: "us" and "united states" are
                // accepted, while "USA" gets the country toast.
                if (countryTv.getText().toString().equalsIgnoreCase("US") || countryTv.getText().toString().equalsIgnoreCase("United States")){
                    Intent intent = new Intent();
                    // The receiver must read these keys: the account number travels under
                    // "secret_key" and the routing number under "public_key", and the address
                    // fields keep their view names, such as "cityTv".
                    intent.putExtra("secret_key",accountNo.getText().toString());
                    intent.putExtra("public_key",routingNo.getText().toString());
                    intent.putExtra("first_name", firstName.getText().toString());
                    intent.putExtra("last_name", lastName.getText().toString());
                    intent.putExtra("dob", dob.getText().toString());
                    // Position 0 sends "individual"; otherwise the label the listener stored,
                    // "individual" or "business", is sent.
                    intent.putExtra("type", spinner.getSelectedItemPosition() > 0 ? businessType : "individual");
                    intent.putExtra("cityTv", cityTv.getText().toString());
                    intent.putExtra("countryTv", countryTv.getText().toString());
                    intent.putExtra("addressTv", addressTv.getText().toString());
                    intent.putExtra("postalCodeTv", postalCodeTv.getText().toString());
                    intent.putExtra("stateTv", stateTv.getText().toString());
                    // Leaving through backCardSet finishes without setResult, so the caller gets
                    // RESULT_CANCELED and no data.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                else{
                    Methods.showToast(AddPaypal.this, "Please Enter Correct Country Name");
                }
            }
            else
                Methods.showToast(AddPaypal.this, "Please Fill the fields!");
        }
        else if (v==backCardSet)
        {
            finish();
        }
    }
}
