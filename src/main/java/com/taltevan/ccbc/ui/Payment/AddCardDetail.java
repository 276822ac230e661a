/*
 * Lets the signed-in client enter a card number and an MM/YY expiry, then confirm with a password
 * and a payment secret before the card is saved. A text watcher rewrites the expiry as it is
 * typed. The isSlash flag lets it tell a freshly typed month from one the user has backspaced
 * into. Saving is two chained POSTs: client_sec_code sends the password and secret, and only its
 * success callback calls add_client_account_info with the card number and the month and year that
 * onClick split off earlier. A successful save opens PaymentCard and closes this screen.
 */
package com.taltevan.ccbc.ui.Payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class AddCardDetail extends AppCompatActivity implements View.OnClickListener {
    String TAG = this.getClass().getSimpleName();
    LinearLayout backCard;
    EditText cardNo, expMonth, expYear;
    ImageView btnSavePay;
    String[] splitString;
    /**
     * True once the watcher has appended "/" and false again when the text drops back to two
     * characters; it decides which two-character branch of formatCardExpiringDate runs.
     */
    boolean isSlash = false;
    /**
     * Written by onClick from the split expiry but read only when the client_sec_code response
     * arrives, so they hold whatever the most recent save tap split.
     */
    String month, year;
    /**
     * Only expMonth gets the watcher, and that one field holds the whole MM/YY expiry text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card_detail);
        backCard = findViewById(R.id.backCard);
        cardNo = findViewById(R.id.cardNo);
        expMonth = findViewById(R.id.expMonth);
        btnSavePay = findViewById(R.id.btnSavePay);
        btnSavePay.setOnClickListener(this);
        backCard.setOnClickListener(this);
        // Every edit of the expiry runs through formatCardExpiringDate. A NumberFormatException
        // comes from parseInt meeting a non-digit where a month is expected, such as "a" or "1/",
        // and it empties the field instead of crashing.
        expMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try
                {
                    formatCardExpiringDate(s);
                }
                catch(NumberFormatException formatException)
                {
                    s.clear();
                }
            }
        });
    }
    // Formats the expiry field as MM/YY while the user types
    private void formatCardExpiringDate(Editable s)
    {
        // Text that parses as MM/yy is only logged; all reformatting happens in the ParseException
        // branch, which covers partial input such as "5", "05" or "05/". Each setText below
        // re-enters this watcher, but the re-entry sees "05/", "0" or an empty field, none of
        // which changes the text again.
        String userInput = "" + s.toString();

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy", Locale.ENGLISH);
        Calendar expiryDate = Calendar.getInstance();
        try {
            expiryDate.setTime(dateFormat.parse(userInput));
            Log.i(TAG, "expiryDate: " + expiryDate);
        }
        catch (ParseException pe)
        {
            // Two characters with isSlash set means the user deleted the slash, say from "05/"
            // back to "05". The flag is cleared and the field is cut to its first character, "0",
            // so one backspace removes both the slash and the second digit. A value above 12
            // empties the field with a toast.
            if(s.length() == 2 && isSlash) {
                isSlash = false;
                int month = Integer.parseInt(userInput);
                Log.i(TAG, "month is: " + String.valueOf(month));
                if (month <= 12) {
                    expMonth.setText(expMonth.getText().toString().substring(0, 1));
                    expMonth.setSelection(expMonth.getText().toString().length());
                } else {
                    s.clear();
                    expMonth.setText("");
                    expMonth.setSelection(expMonth.getText().toString().length());
                    Toast.makeText(this, "Enter a valid month", Toast.LENGTH_LONG).show();
                }
            }
            else if(s.length() == 2 && !isSlash)
            {
                // Two freshly typed digits from 1 to 12, e.g. "11", get "/" appended to become
                // "11/", and isSlash is set. Anything else, such as "00" or "13", empties the
                // field with a toast.
                int month = Integer.parseInt(userInput);
                if (month >= 1 && month <= 12)
                {
                    isSlash = true;
                    expMonth.setText(expMonth.getText().toString() + "/");
                    expMonth.setSelection(expMonth.getText().toString().length());
                }
                else
                {
                    expMonth.setSelection(expMonth.getText().toString().length());
                    s.clear();
                    Toast.makeText(this, "invalid month", Toast.LENGTH_LONG).show();
                }

            }
            else if(s.length() == 1)
            {
                // A single digit from 2 to 9 cannot start a two-digit month, so it is padded at
                // once: "5" becomes "05/". "0" and "1" are left alone to wait for a second digit,
                // e.g. "1" then "2" gives "12/".
                int month = Integer.parseInt(userInput);
                if(month > 1 && month < 12)
                {
                    isSlash = true;
                    expMonth.setText("0" + expMonth.getText().toString() + "/");
                    expMonth.setSelection(expMonth.getText().toString().length());
                }
            }
            expMonth.getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        // The expiry must split on "/" into two parts, the year of at least two digits. "05/27"
        // gives month "05" and year "27". "05/" gives only one part, because String.split drops
        // trailing empty strings, so it is rejected, as is "05/2".
        if (v==btnSavePay)
        {
            // The card number is only checked for being non-empty; its length and characters are
            // not checked here.
            if (!cardNo.getText().toString().isEmpty() && !expMonth.getText().toString().isEmpty() ){
                splitString = expMonth.getText().toString().split("/");
                if (splitString.length < 2 || splitString[1].length() < 2) {
                    Methods.showToast(AddCardDetail.this, "Please Fill the missing fields!");
                    return;
                }
                month = splitString[0];
                year = splitString [1];
                // The dialog is not cancelable, so Back does not close it; only its own OK or
                // Cancel does.
                final Dialog dialog = new Dialog(AddCardDetail.this);
                dialog.setContentView(R.layout.custom_security_layout);
                dialog.setTitle("");
                dialog.setCancelable(false);
                dialog.show();
                TextView txtSecOk = dialog.findViewById(R.id.txtSecOk);
                TextView txtSecCancel = dialog.findViewById(R.id.txtSecCancel);
                final EditText edtPassword = dialog.findViewById(R.id.edtSecPass);
                final EditText paymentSecret = dialog.findViewById(R.id.edtSecOne);
                final EditText paymentSecretConfirm = dialog.findViewById(R.id.edtSecTwo);

                txtSecOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "ok");
                        if (!edtPassword.getText().toString().isEmpty()){
                            // The two secret entries are compared ignoring case, so "Secret12" and
                            // "SECRET12" count as a match. The length check counts characters of
                            // any kind, so "abcdefgh" passes.
                            if (paymentSecret.getText().toString().equalsIgnoreCase(paymentSecretConfirm.getText().toString()) && !paymentSecret.getText().toString().isEmpty() && !paymentSecretConfirm.getText().toString().isEmpty()){
                                if(paymentSecret.getText().toString().length()<8){
                                    Methods.Alert_Message(AddCardDetail.this, "Payment secret not less than 8 digits", "Error");
                                }
                                else{
                                    // The dialog closes as soon as the request is queued; the
                                    // outcome arrives later in the callbacks of client_sec_code.
                                    client_sec_code(Constant.appObj.getUserId(), paymentSecret.getText().toString(), edtPassword.getText().toString());
                                    dialog.dismiss();
                                }
                            }
                            else{
                                Methods.Alert_Message(AddCardDetail.this, "Your security and confirm security did'nt match", "Error");
                            }

                        }
                        else
                        {
                            Methods.Alert_Message(AddCardDetail.this,  "Please Enter Password!", "Error");
                        }
                    }
                });
                txtSecCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "close");
                        dialog.dismiss();
                    }
                });
            }
            else
                Methods.showToast(AddCardDetail.this, "Please Fill the missing fields!");
        }
        else if (v==backCard)
        {
            finish();
        }

    }

    /**
     * Reached only from the success path of client_sec_code. When the JSON body has "code" 200, it
     * shows the server "msg", opens PaymentCard and closes this screen. Any other code only shows
     * "msg" and leaves the form as filled in.
     */
    private void add_client_account_info(final String client_id,final String card_id,final String expiry_month,final String expiry_year)
    {
        final ProgressDialog loader = Methods.getLoader(AddCardDetail.this);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.add_client_account_info(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.add_client_account_info());
                // The loader is closed before parsing, so a body that is not JSON, or that lacks
                // "code" or "msg", only prints a stack trace and the user sees no message.
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    switch (code)
                    {
                        case 200:
                            Methods.showToast(AddCardDetail.this, jsonObject.getString("msg"));
                            Intent i = new Intent(AddCardDetail.this, PaymentCard.class);
                            startActivity(i);
                            finish();
                            break;
                        default:
                            Methods.showToast(AddCardDetail.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go to Methods.APIError, and the form stays open for
                // another try.
                Methods.APIError(AddCardDetail.this, error);
                loader.dismiss();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put ("client_id",client_id);
                params.put ("card_id",card_id);
                params.put ("expiry_month",expiry_month);
                params.put ("expiry_year", expiry_year);
                return params;
            }
        };
        // With zero retries, Volley sends the POST once and fails after
        // Constant.requestTimeInMillis instead of sending it again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddCardDetail.this).addToRequestQueue(stringRequest);
    }

    /**
     * Sends the payment secret under the key "securty_code" and the password under "pass". On code
     * 200 it shows "msg" and chains straight into add_client_account_info with the current card
     * number text and the stored month and year. On any other code the chain stops after the
     * toast.
     */
    private void client_sec_code(final String client_id,final String securty_code,final String pass)
    {
        final ProgressDialog loader = Methods.getLoader(AddCardDetail.this);
        loader.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.client_sec_code(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i(TAG, "Complete URL: " + WebServices.client_sec_code());
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    switch (code)
                    {
                        case 200:
                            Methods.showToast(AddCardDetail.this, jsonObject.getString("msg"));
                            add_client_account_info(Constant.appObj.getUserId(),cardNo.getText().toString(), month, year);
                            break;
                        default:
                            Methods.showToast(AddCardDetail.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(AddCardDetail.this, error);
                loader.dismiss();
            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put ("client_id",client_id);
                params.put ("securty_code",securty_code);
                params.put ("pass", pass);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(AddCardDetail.this).addToRequestQueue(stringRequest);
    }
}
