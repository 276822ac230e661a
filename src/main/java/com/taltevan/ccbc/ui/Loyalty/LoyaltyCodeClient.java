/*
 * Shows a client's loyalty card as ten icon buttons and lets the client redeem a code. When the
 * screen opens, and again after each accepted code, it posts the user id to the points service and
 * fills one icon per point, starting from the first. Redeem opens a dialog that cannot be
 * cancelled. Its OK button posts the typed code with the user id and then closes. A 200 reply
 * triggers the points reload, and any other code shows a fixed invalid-code toast. Each request
 * shows its own loader until its listener dismisses it.
 */
package com.taltevan.ccbc.ui.Loyalty;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class LoyaltyCodeClient extends AppCompatActivity implements View.OnClickListener {

    private Button redeem;
    private LinearLayout backLoyal;

    /**
     * These three are reassigned from each new redeem dialog, so they refer to the views of the
     * most recently opened one.
     */
    private TextView txtClientOk;
    private TextView txtClientCancel;
    private EditText edtClientCode;

    private LoyaltyCodeClient mContext;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Ten slots filled by initialize in card order, index 0 being the first icon. The points
     * response fills them from index 0 upward.
     */
    ImageButton[] imageButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_code_client);

        backLoyal = findViewById(R.id.backLoyalClient);
        mContext = LoyaltyCodeClient.this;


        redeem = findViewById(R.id.redeem);
        redeem.setOnClickListener(this);


        backLoyal.setOnClickListener(this);



        // initialize fills imageButtons, which the points response walks to draw the card.
        initialize();
        get_client_points(Constant.appObj.getUserId());

    }

    @Override
    public void onClick(View v) {

        if (v == redeem){


           // A new dialog is built on each tap. With setCancelable(false), back presses and
           // outside taps do not close it, only OK or Cancel.
           final Dialog dialog = new Dialog(this);
            //setting custom layout to dialog
            dialog.setContentView(R.layout.custom_loyal_layout_item);
            dialog.setTitle("");


            dialog.setCancelable(false);
            dialog.show();

            txtClientOk = dialog.findViewById(R.id.txtClientOk);
            txtClientCancel = dialog.findViewById(R.id.txtClientCancel);
            edtClientCode = dialog.findViewById(R.id.edtClientCode);


            txtClientOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "ok");
                    // The typed code is trimmed before sending. The dialog closes at once, and the
                    // request's own loader shows progress instead.
                    update_loyalty_code_for_client(Constant.appObj.getUserId(), edtClientCode.getText().toString().trim());
                    dialog.dismiss();

                }
            });

            txtClientCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "close");
                    dialog.dismiss();
                }
            });

        }else if (v == backLoyal){
            finish();
        }

    }

    /**
     * Posts client_id and loyalty_code as form parameters to the client loyalty-code service.
     */
    private void update_loyalty_code_for_client(final String clientId, final String textCode) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.update_loyalty_code_for_client(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "url: " + WebServices.update_loyalty_code_for_client());

                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // On 200 the card is refreshed by a second request rather than updated
                            // locally, so the icons always come from the server's count. Other
                            // codes show a fixed message instead of the server's msg.
                            if (jObj.getInt("code") == 200) {

                                Log.i(TAG,jObj.getString("msg"));
                                get_client_points(Constant.appObj.getUserId());

                            } else {
                                Methods.showToast(mContext, "Please enter a valid Loyalty code.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Methods.APIError reports the failure before the loader is closed.
                Methods.APIError(mContext, error);
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("client_id", clientId);
                params.put("loyalty_code", textCode);
                return params;
            }
        };
        // One attempt only: zero retries within Constant.requestTimeInMillis.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the client's point count and fills that many icons, starting from the first; the
     * rest show empty.
     */
    private void get_client_points(final String clientId) {
        // A separate loader from any opened by update_loyalty_code_for_client, so a reload after
        // redeeming shows its own progress.
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.get_client_points(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "url: " + WebServices.update_loyalty_code_for_client());

                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getInt("code") == 200) {

                                Log.i(TAG,jObj.getString("msg"));

                                // num_of_ponits arrives as a string and is parsed to an int. For
                                // example, "3" fills indices 0, 1 and 2 and clears 3 through 9. A
                                // value of 12 fills all ten, and 0 or a negative value clears
                                // every icon.
                                int pointsNumber = Integer.parseInt(jObj.getString("num_of_ponits"));
                                Log.i(TAG, String.valueOf(pointsNumber));

                                // one filled scissor icon per point, the others emptied
                                for (int i = 0; i < imageButtons.length; i++) {

                                    // A resource id of 0 leaves the ImageButton with no image.
                                    imageButtons[i].setImageResource(i < pointsNumber ? R.drawable.scissor_white : 0);
                                }

                            } else {
                                // Non-200 replies leave the icons unchanged and only log the
                                // message.
                                Log.i(TAG,jObj.getString("msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext, error);
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only client_id is sent, which is enough to identify whose points to return.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("client_id", clientId);

                return params;
            }
        };
        // Zero retries, so a timed-out points fetch is not repeated and the icons keep their
        // previous state.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);
    }

    /**
     * Binds layout buttons One through Ten to indices 0 to 9. This order decides which icons fill
     * first.
     */
    private void initialize(){

        imageButtons = new ImageButton[10];

        imageButtons[0] = findViewById(R.id.imageBtnOne);
        imageButtons[1] = findViewById(R.id.imageBtnTwo);
        imageButtons[2] = findViewById(R.id.imageBtnThree);
        imageButtons[3] = findViewById(R.id.imageBtnFour);
        imageButtons[4] = findViewById(R.id.imageBtnFive);
        imageButtons[5] = findViewById(R.id.imageBtnSix);
        imageButtons[6] = findViewById(R.id.imageBtnSeven);
        imageButtons[7] = findViewById(R.id.imageBtnEight);
        imageButtons[8] = findViewById(R.id.imageBtnNine);
        imageButtons[9] = findViewById(R.id.imageBtnTen);



    }



}
