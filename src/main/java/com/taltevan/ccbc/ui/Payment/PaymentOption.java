/*
 * Shows and edits a barber's payout setup: it fetches the current payment record from the server,
 * lets the user add bank details through a child screen, and posts those details with a processing
 * fee and an on/off flag, or deletes the stored card. onCreate starts the fetch, whose response
 * sets the toggle, fee field, masked number and which of the plus icon or the card row is visible.
 * Tapping the plus icon opens AddPaypal for result, and onActivityResult copies its extras into
 * the string fields that a later save click sends. The plus icon's visibility doubles as the
 * record of whether an account is present, since the save click checks it. Deleting refetches on
 * success, so the screen is redrawn from the server.
 */
package com.taltevan.ccbc.ui.Payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * One instance acts as the click listener for every tappable view, and onClick tells them apart by
 * comparing the clicked view with each field.
 */
public class PaymentOption extends AppCompatActivity implements View.OnClickListener {

    TextView txtSaveUpdate;
    LinearLayout linearEmail, backCardOpt;
    /**
     * Resolves at runtime to the simple name of the actual class and tags every log line from this
     * screen.
     */
    private String TAG = getClass().getSimpleName();
    private ToggleButton toggleClientPay;
    EditText edtAmount;
    private ImageView plusCircle;
    private ImageView edtEdit;
    TextView txtPaypal;
    private ImageView crossBar;
    /**
     * These start empty so the save request can be built before any card is added, e.g. when only
     * the fee or the toggle changes with an account already on record.
     */
    String cardId = "", routingNo = "", accountNo = "", fee = "", firstName = "", lastName = "", dob = "",
            type = "", city = "", country = "", address = "", postalcode = "", state = "", day = "", month = "", year = "", bit = "";
    /**
     * Holds the masked account text built in onActivityResult from the last four characters of
     * accountNo.
     */
    String textPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_option);

        // These lookups only find views after setContentView has inflated the layout, so the order
        // of these steps matters.
        txtSaveUpdate = findViewById(R.id.txtSaveUpdate);
        toggleClientPay = findViewById(R.id.toggleClientPay);
        edtAmount = findViewById(R.id.edtAmount);
        plusCircle = findViewById(R.id.plusCircle);
        linearEmail = findViewById(R.id.linearEmail);
        txtPaypal = findViewById(R.id.txtPaypal);
        crossBar = findViewById(R.id.crossBar);
        backCardOpt = findViewById(R.id.backCardOpt);


        // The fetch is only queued here and its response arrives later on the main thread, so
        // attaching the listeners below first or after makes no difference to the response
        // handling.
        get_barber_paypal_info(Constant.appObj.getUserId());

        backCardOpt.setOnClickListener(this);
        toggleClientPay.setOnClickListener(this);
        plusCircle.setOnClickListener(this);
        crossBar.setOnClickListener(this);
        txtSaveUpdate.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in onClick. Any result other than
        // RESULT_OK, such as a cancel, leaves the fields and views as they were.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Hiding the plus icon is what lets the save click go ahead, because that click
                // rejects a save while the icon is visible.
                plusCircle.setVisibility(View.GONE);
                linearEmail.setVisibility(View.VISIBLE);

                firstName = data.getStringExtra("first_name");
                lastName = data.getStringExtra("last_name");
                dob = data.getStringExtra("dob");
                type = data.getStringExtra("type");

                // The public_key extra is stored as the routing number and secret_key as the
                // account number, and the save request sends them as routing_number and
                // account_number.
                routingNo = data.getStringExtra("public_key");
                accountNo = data.getStringExtra("secret_key");
                city = data.getStringExtra("cityTv");
                country = data.getStringExtra("countryTv");
                address = data.getStringExtra("addressTv");
                postalcode = data.getStringExtra("postalCodeTv");
                state = data.getStringExtra("stateTv");
                // accountNo needs at least four characters here, or substring throws. The display
                // shows the last four of them behind the mask.
                textPay = "**** **** **** " + accountNo.substring(accountNo.length() - 4);
                txtPaypal.setText(textPay);
                // Unlocks the fee field, which the fetch locks whenever payments come back
                // enabled.
                edtAmount.setEnabled(true);

                Log.i(TAG, "dob: " +dob);
                // The dob extra must hold at least three dash-separated parts in day-month-year
                // order, so dd-mm-yyyy yields day dd, month mm and year yyyy; fewer parts make the
                // index reads below throw.
                String[] parts = dob.split("-");
                day = parts[0];
                month = parts[1];
                year = parts[2];
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view == plusCircle) {
            // Adding an account is only allowed while the payment toggle is on; otherwise an alert
            // is shown and nothing is launched.
            if (toggleClientPay.isChecked()) {
                startActivityForResult(new Intent(PaymentOption.this, AddPaypal.class), 1);
            } else {
                Methods.Alert_Message(PaymentOption.this,
                        "Enable Payment First", "Error!");

            }

        } else if (view == toggleClientPay) {
            // The toggle click only logs. Its checked state takes effect when the save click turns
            // it into bit.
            if (toggleClientPay.isChecked()) {
                Log.i(TAG, "checked");

            } else {
                Log.i(TAG, "not checked");
            }

        } else if (view == edtEdit) {

        } else if (view == crossBar) {
            // Deletes the card on record for the logged-in user, and a successful response
            // triggers a refetch that redraws the screen.
            delete_barber_card(Constant.appObj.getUserId());

        } else if (view == backCardOpt) {
            // Closing the screen discards any details entered but not saved.
            finish();
        } else if (view == txtSaveUpdate) {
            // A save needs an account present (plus icon hidden) and a non-empty fee, and both
            // failures show the same alert text.
            if (plusCircle.getVisibility() == View.VISIBLE) {
                Methods.Alert_Message(PaymentOption.this,
                        getResources().getString(R.string.payment_option), "Error!");

            } else if (edtAmount.getText().toString().isEmpty()) {
                Methods.Alert_Message(PaymentOption.this,
                        getResources().getString(R.string.payment_option), "Error!");

            } else {
                // The toggle is sent as the string "1" when on and "0" when off, the same values
                // the fetch reads back from payment_bit.
                if (toggleClientPay.isChecked()) {
                    bit = "1";
                } else {
                    bit = "0";
                }

                Log.i(TAG, "User Id: " + Constant.appObj.getUserId());
                Log.i(TAG, "Amount: " + edtAmount.getText().toString());
                Log.i(TAG, "bit: " + bit);
                Log.i(TAG, "Email: " + Constant.appObj.getEmail());
                Log.i(TAG, "routingNo: " + routingNo);
                Log.i(TAG, "firstName: " + firstName);
                Log.i(TAG, "lastName: " + lastName);
                Log.i(TAG, "type: " + type);
                Log.i(TAG, "day: " + day);
                Log.i(TAG, "month: " + month);
                Log.i(TAG, "year: " + year);


                // Both branches pass the same arguments. If no account was added in this session,
                // the card fields go out as the empty strings they were initialised to.
                if (accountNo.isEmpty()) {

                    barber_payment_info_stripe(Constant.appObj.getUserId(), edtAmount.getText().toString(), bit, Constant.appObj.getEmail(), routingNo,
                            accountNo, firstName, lastName, type, day, month, year, city, country, address,
                            postalcode, state);
                } else {
                    barber_payment_info_stripe(Constant.appObj.getUserId(), edtAmount.getText().toString(), bit, Constant.appObj.getEmail(), routingNo,
                            accountNo, firstName, lastName, type, day, month, year, city, country, address,
                            postalcode, state);
                }

            }
        }
    }


    //API to save the barber's payment information
    private void barber_payment_info_stripe(final String barberId, final String amount, final String bit, final String barber_paypal_email,
                                            final String routing_number, final String account_number, final String first_name, final String last_name, final String business_type,
                                            final String dateofbirthday, final String dateofbirthmonth, final String dateofbirthyear,
                                            final String city, final String country, final String address,
                                            final String postalcode, final String state) {
        // The loader is shown before queuing and is dismissed in both the success and error
        // listeners, so every outcome closes it.
        final ProgressDialog dialog = Methods.getLoader(PaymentOption.this);
        dialog.show();

        // Sent as a form POST whose body Volley builds from getParams below.
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.barber_payment_info_stripe(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.wtf("barber_payment_info_stripe",response);
                        Log.i(TAG, "Complete URL: " + WebServices.barber_payment_info_stripe());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // Success is judged by the code field in the JSON body, not the HTTP
                            // status: 200 shows a fixed toast and anything else shows the server's
                            // msg. A body that is not valid JSON is only printed, after the loader
                            // is already gone.
                            int code = object.getInt("code");
                            if (code == 200) {
                                Log.i(TAG, "msg: " + object.getString("msg"));
                                Methods.showToast(PaymentOption.this, "Successfully Saved!");
                            } else {
                                Methods.showToast(PaymentOption.this, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(PaymentOption.this, error);
                dialog.dismiss();


            }
        }) {
            // Volley calls this when it builds the request body and reads the final parameters
            // captured from the caller.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);
                params.put("amount", amount);
                params.put("barber_paypal_email", barber_paypal_email);
                params.put("bit", bit);
                params.put("routing_number", routing_number);
                params.put("account_number", account_number);
                params.put("first_name", first_name);
                params.put("last_name", last_name);
                params.put("business_type", business_type);
                params.put("dateofbirthday", dateofbirthday);
                params.put("dateofbirthmonth", dateofbirthmonth);
                params.put("dateofbirthyear", dateofbirthyear);
                params.put("city", city);
                params.put("country", country);
                // The street address goes to the server under the key line1, and the postal code
                // under postal_code.
                params.put("line1", address);
                params.put("postal_code", postalcode);
                params.put("state", state);

                // Only the key names are logged here, not the values.
                Log.wtf("barber_payment_info_stripe","Params " + params.keySet().toString());

                return params;
            }
        };

        // Zero retries means a single attempt that waits up to Constant.requestTimeInMillis, so a
        // timed-out POST is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Requests go through one shared queue from VolleySingleton rather than a queue per
        // screen.
        VolleySingleton.getInstance(PaymentOption.this).addToRequestQueue(request);

    }


    //API to get card information
    private void get_barber_paypal_info(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(PaymentOption.this);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_barber_paypal_info(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Complete URL: " + WebServices.get_barber_paypal_info());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                // The record is nested under barber_payment_info, and payment_bit
                                // equal to "1" means payments are enabled.
                                JSONObject paymentInfo = object.getJSONObject("barber_payment_info");
                                String status = paymentInfo.getString("payment_bit");

                                if (status.equals("1")) {
                                    toggleClientPay.setChecked(true);
                                    // With payments on, the stored fee is shown and locked. It is
                                    // unlocked only after a new account comes back from AddPaypal.
                                    edtAmount.setText(paymentInfo.getString("process_fee"));
                                    edtAmount.setEnabled(false);
                                    // A non-empty barber_stripe_id counts as an account on record.
                                    // The mask then shows the first four characters of
                                    // barber_last_digit, which must hold at least four characters
                                    // or substring throws.
                                    if (!paymentInfo.getString("barber_stripe_id").isEmpty()) {
                                        plusCircle.setVisibility(View.GONE);
                                        linearEmail.setVisibility(View.VISIBLE);

                                        txtPaypal.setText("**** **** ****" + paymentInfo.getString("barber_last_digit").substring(0, 4));

                                    } else {
                                        plusCircle.setVisibility(View.VISIBLE);
                                        linearEmail.setVisibility(View.GONE);
                                    }

                                } else {
                                    // With payments off, the toggle, card row and fee are reset.
                                    // The string fields that a save would send keep their current
                                    // values.
                                    Log.i(TAG, "client status: " + status);
                                    toggleClientPay.setChecked(false);
                                    plusCircle.setVisibility(View.VISIBLE);
                                    linearEmail.setVisibility(View.GONE);
                                    edtAmount.setText("");


                                }

                            } else {
                                // A non-200 code here is only logged, so the screen keeps the
                                // state it had from the layout.
                                Log.i(TAG, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(PaymentOption.this, error);
                dialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The fetch needs only the barber id.
                params.put("barber_id", barber_id);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(PaymentOption.this).addToRequestQueue(request);

    }

    /**
     * Deletes the stored card for the given barber and, on a 200 code, calls the fetch so the plus
     * icon and fee come back from the server's new state.
     */
    private void delete_barber_card(final String barber_id) {
        final ProgressDialog dialog = Methods.getLoader(PaymentOption.this);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.delete_barber_card(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.wtf("delete_barber_card",response.toString());
                        Log.i(TAG, "Complete URL: " + WebServices.delete_barber_card());
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("code");
                            if (code == 200) {
                                Methods.showToast(PaymentOption.this, object.getString("msg"));
                                // The refetch shows its own loader. This one has already been
                                // dismissed above, so only one loader is up at a time.
                                get_barber_paypal_info(Constant.appObj.getUserId());

                            } else {
                                Methods.showToast(PaymentOption.this, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is logged under the delete tag with the exception
                            // message, and no toast is shown.
                            Log.wtf("delete_barber_card","On Try " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(PaymentOption.this, error);
                // The Volley error message is logged after Methods.APIError has reported the
                // failure to the user.
                Log.wtf("delete_barber_card","VolleyError " + error.getMessage());
                dialog.dismiss();


            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barber_id);
                // Unlike the save request, this logs the whole map, values included.
                Log.wtf("delete_barber_card","Params " + params.toString());
                return params;
            }
        };

        // The same single-attempt policy applies, so a delete that times out is not sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(PaymentOption.this).addToRequestQueue(request);

    }


}
