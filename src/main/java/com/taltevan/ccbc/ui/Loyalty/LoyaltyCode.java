/*
 * Lets a barber enter and save a loyalty code. Tapping save posts the trimmed code and the current
 * user id to the loyalty-code service and toasts the server's message. Tapping next appears only
 * when the launching intent asks for it, and it does not send the code. It confirms setup, turns
 * off the tutorial flag on the shared app object inside a Realm transaction, and opens the Testing
 * screen. Save and next both need a non-empty code field, and back in either form just finishes.
 */
package com.taltevan.ccbc.ui.Loyalty;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class LoyaltyCode extends BaseActivity implements View.OnClickListener {


    /**
     * This activity, kept as the context for dialogs, toasts and the Volley queue.
     */
    private LoyaltyCode mContext;
    private String TAG = this.getClass().getSimpleName();

    private TextView txtLoyalSave;
    private LinearLayout nextLoyal;
    private EditText edtCode;
    private LinearLayout backLoyal;

    /**
     * Realm instance from RealmSingleton, used here only to wrap the tutorial flag change in a
     * write transaction.
     */
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_code);
        mContext = LoyaltyCode.this;

        mRealm = RealmSingleton.getRealM(mContext);

        nextLoyal = findViewById(R.id.nextLoyal);
        txtLoyalSave = findViewById(R.id.txtLoyalSave);
        edtCode = findViewById(R.id.edtCode);
        backLoyal = findViewById(R.id.backLoyal);

        // Without extras, nextLoyal keeps whatever visibility the layout gives it. getBoolean
        // returns false when "showNext" is absent, so extras without that key hide the button.
        // INVISIBLE keeps its space in the layout.
        if (getIntent().getExtras() != null) {

            boolean show = getIntent().getExtras().getBoolean("showNext");

            if (show == true) {
                nextLoyal.setVisibility(View.VISIBLE);
            } else {
                nextLoyal.setVisibility(View.INVISIBLE);
            }

        }


        nextLoyal.setOnClickListener(this);
        txtLoyalSave.setOnClickListener(this);
        backLoyal.setOnClickListener(this);


    }

    /**
     * Finishes directly, the same as tapping the backLoyal view.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {


        // Views are matched by identity against the fields set in onCreate, and only those three
        // were given this listener.
        if (v == backLoyal) {

           finish();

        } else if (v == txtLoyalSave) {

            if (!Methods.isEmpty(edtCode)) {

                update_loyalty_code_for_barber(Constant.appObj.getUserId(), edtCode.getText().toString().trim());

            } else {
                Methods.showToast(mContext, "Code is required");
            }


        } else if (v == nextLoyal) {

            // Next only checks that something was typed. The code itself is sent only through
            // txtLoyalSave.
            if (!Methods.isEmpty(edtCode)) {
                Methods.Alert_Message_With_Click(mContext, "You have setup your business details successfully!", "Success", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // The change to Constant.appObj is made between beginTransaction and
                        // commitTransaction. The isInTransaction check commits only while the
                        // transaction is still open.
                        mRealm.beginTransaction();

                        Constant.appObj.setTutorialVisible(false);

                        if (mRealm.isInTransaction()) {

                            mRealm.commitTransaction();
                        }

                        Intent in = new Intent(mContext, Testing.class);
                        // "3": home shows the barber code to share with clients.
                        in.putExtra("fromCalendar", "3");
                        startActivity(in);

                    }
                });
            } else {
                Methods.showToast(mContext, "Code is required");
            }
        }

    }

    /**
     * Posts barber_id and loyalty_code as form parameters, and a loader dialog stays up until one
     * of the two listeners dismisses it.
     */
    private void update_loyalty_code_for_barber(final String barberId, final String textCode) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_loyalty_code_for_barber(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loader closes before parsing, so a malformed body cannot leave it on
                        // screen.
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Both branches toast the server's msg, so success and failure differ
                            // only in that text. A body missing code or msg throws JSONException,
                            // which is only printed.
                            if (jObj.getInt("code") == 200) {

                                Methods.showToast(mContext, jObj.getString("msg"));

                            } else {
                                Methods.showToast(mContext, jObj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, Methods.APIError reports it and the loader is closed
                // afterwards.
                Methods.APIError(mContext, error);
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("barber_id", barberId);
                params.put("loyalty_code", textCode);
                return params;
            }
        };
        // The timeout is Constant.requestTimeInMillis with a max retry count of 0, so Volley makes
        // one attempt and does not resend after a timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }
}
