/*
 * Shows one appointment, fetched by the id in the launch intent, and drives its payment state and
 * deletion through chained POST requests. onCreate starts the details request, and its response
 * fills the labels and the barber, client and service ids. A barber then goes straight to
 * check_payment_barber, while a client first goes through get_barber_paypal_info, which may lead
 * on to check_payment_client. Those checks set the paid label and the visibility of updateStatus,
 * whose click either marks the appointment paid (barber) or opens PaymentSummary with the ids
 * (client). The ids are shared fields, so a status click handled before the details response
 * arrives sends them as null.
 */
package com.taltevan.ccbc.ui.TodayAppt;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.taltevan.ccbc.ui.BaseClass;
import com.taltevan.ccbc.ui.Payment.PaymentSummary;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Acts as its own click listener; onClick tells the three registered views apart by reference, so
 * any view newly given this listener also needs its own branch there.
 */
public class TodayAppt extends BaseActivity implements View.OnClickListener {

    /**
     * Labels filled from the details response; unpaid shows "Paid" or "Un Paid" once a payment
     * check answers.
     */
    private TextView todayApptTime, todayApptClient, todayApptBarber, todayApptService, todayApptCost, todayApptDate, unpaid;
    private LinearLayout backToday;
    private ImageView todayDelete;
    /**
     * updateStatus is both the barber's mark-paid control and the client's "Pay Now" control; the
     * payment responses set its visibility and, for clients, its text.
     */
    private TextView updateStatus, makePayment;
    /**
     * Same object as this, assigned in onCreate; loaders, toasts and error handlers take it as
     * their Context, so it must be set before the first request starts.
     */
    private TodayAppt mContext;
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * apptId is the appointment id from the launching intent. The three ids are filled only by a
     * successful details response and stay null until then. secure holds the last payment status
     * string read from the server.
     */
    String apptId, barberId, clientId, serviceId, secure;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_appt);

        // Views are looked up only after setContentView has inflated the layout; before that,
        // findViewById would return null.
        unpaid = findViewById(R.id.unpaid);
        updateStatus = findViewById(R.id.updateStatus);
        todayApptTime = findViewById(R.id.todayApptTime);
        todayApptClient = findViewById(R.id.todayApptClient);
        todayApptBarber = findViewById(R.id.todayApptBarber);
        todayApptService = findViewById(R.id.todayApptService);
        todayApptCost = findViewById(R.id.todayApptCost);
        todayApptDate = findViewById(R.id.todayApptDate);
        backToday = findViewById(R.id.backToday);
        todayDelete = findViewById(R.id.todayDelete);
        // Assigned before get_appointment_details below, which passes it to Methods.getLoader.
        this.mContext = TodayAppt.this;
        // getStringExtra returns null when the launcher put no "id" extra; the value is used
        // unchanged in the details, delete and payment requests.
        apptId = getIntent().getStringExtra("id");

        Log.i(TAG, "appt_id: " + apptId);

        // Listeners are live before the details response arrives, so a tap in that window sees
        // barberId, clientId and serviceId still null.
        updateStatus.setOnClickListener(this);
        todayDelete.setOnClickListener(this);
        backToday.setOnClickListener(this);

        // Starts the chain; nothing on the screen is filled until this request answers.
        get_appointment_details(apptId);
    }


    /**
     * Loads the appointment, fills the labels and ids, then starts the role-specific payment
     * check. A non-200 code or an empty data object only shows the server message, and a
     * malformed answer a generic one; neither runs a further request.
     */
    private void get_appointment_details(final String appt_id) {

        // Shown before the request is queued and closed by whichever listener runs, so it does not
        // outlive an answer or a network error.
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        final StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_appointment_details(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "url: " + WebServices.get_appointment_details());

                        // Dismissed before parsing, so a JSONException below still leaves no
                        // loader on screen.
                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            // Throws JSONException when the body is not a JSON object, which lands
                            // in the catch below.
                            JSONObject object = new JSONObject(response);
                            Log.wtf("get_appointment_details", response);

                            int code = object.getInt("code");

                            if (code == 200) {

                                // getJSONObject throws if "data" is missing or is not an object,
                                // for example an array, and that also ends in the catch.
                                JSONObject data = object.getJSONObject("data");

                                // An empty data object leaves the ids null, so it only shows the
                                // server message and runs no payment check.
                                if (data.length() > 0) {

                                    // Each getString throws if its key is absent, so a missing
                                    // later key leaves the earlier labels set and the ids
                                    // unassigned.
                                    todayApptDate.setText(data.getString("date"));
                                    todayApptTime.setText(BaseClass.convertTwelveHour(data.getString("start_time")));
                                    todayApptClient.setText(data.getString("cusotmer_name"));
                                    todayApptBarber.setText(data.getString("barber_name"));
                                    todayApptService.setText(data.getString("service_title"));
                                    // The amount is shown with " $" after it; for example, "25"
                                    // becomes "25 $".
                                    todayApptCost.setText(data.getString("service_charges") + " $");

                                    // Kept as strings for the follow-up payment requests and the
                                    // PaymentSummary extras.
                                    barberId = data.getString("barber_id");
                                    serviceId = data.getString("service_id");
                                    clientId = data.getString("customer_id");

                                    // Android's org.json reads a JSON null through getString as
                                    // the text "null", so both checks catch an empty or null
                                    // stripe_info. The labels and ids are already set when the
                                    // alert then ends the screen.
                                    if (data.getString("stripe_info").equals("") || data.getString("stripe_info").equals("null")) {
                                        showAlert();
                                        return;
                                    }
                                } else {
                                    Methods.showToast(mContext, object.getString("msg"));
                                    return;
                                }

                                // The role comes from the shared Constant.appObj, not from this
                                // response.
                                if (Constant.appObj.isBarber()) {
                                    check_payment_barber(barberId, apptId);
                                } else {
                                    // The client path checks the barber's payment info before the
                                    // client's own status.
                                    get_barber_paypal_info(barberId);
                                }

                            } else {
                                Methods.showToast(mContext, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed answer or a missing key: the screen cannot be filled.
                            Methods.showToast(mContext, true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures, timeouts and HTTP error statuses; the
                // labels stay empty and no payment check runs.
                Methods.APIError(mContext, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                final Map<String, String> headers = new HashMap<>();
                headers.put("appointment_id", appt_id);
                return headers;
            }
        };

        // Timeout comes from Constant.requestTimeInMillis with zero retries, so the POST is sent
        // at most once and a timeout goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue delivers both listeners on the main thread, which is why they can touch
        // the views directly.
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);

    }

    /**
     * Not cancelable, so back presses and outside taps cannot close it; OK is the only way out,
     * and it also finishes the activity.
     */
    public void showAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please first enter your card information.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        // Leaves the screen, since no payment check was started without card data.
                        finish();
                    }
                });
        alertDialog.show();
    }

    /**
     * Client-only step; the barber's payment_bit decides whether the client's own status is
     * checked at all.
     */
    private void get_barber_paypal_info(final String barber_id) {

        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();

        final StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_barber_paypal_info(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.wtf("get_barber_paypal_info", "Complete URL: " + WebServices.get_barber_paypal_info());
                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            JSONObject object = new JSONObject(response);
                            Log.wtf("get_barber_paypal_info", response);

                            int code = object.getInt("code");

                            if (code == 200) {

                                // Read from "barber_payment_info" rather than "data"; a missing
                                // key throws, and the catch only prints it, so unpaid and
                                // updateStatus stay as they were.
                                JSONObject data = object.getJSONObject("barber_payment_info");

                                String clientStatus = data.getString("payment_bit");

                                // Only the exact string "1" continues. For example, "0" or ""
                                // marks the appointment "Un Paid" and hides updateStatus, so the
                                // client gets no pay control here.
                                if (clientStatus.equals("1")) {
                                    check_payment_client(clientId, apptId);
                                } else {
                                    Log.i(TAG, "client status: " + clientStatus);
                                    unpaid.setText("Un Paid");
                                    updateStatus.setVisibility(View.GONE);
                                }

                            } else {
                                // Any non-200 code logs msg and still runs the client check,
                                // unlike a 200 answer whose payment_bit is not "1".
                                Log.i(TAG, object.getString("msg"));
                                check_payment_client(clientId, apptId);
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed here; no toast is shown.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(TodayAppt.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                final Map<String, String> headers = new HashMap<>();
                headers.put("barber_id", barber_id);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);

    }

    @Override
    public void onClick(View view) {
        // Compared by reference against the stored views.
        if (view == backToday) {
            finish();
        } else if (view == todayDelete) {
            // Deletion runs only from the positive button; the negative one just closes the
            // dialog.
            Methods.Confirmation_Message("Today Appointment", "Do you want to delete Appointment?", mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Sends the signed-in user id from Constant.appObj together with this screen's
                    // apptId.
                    delete_appointment(Constant.appObj.getUserId(), apptId);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else if (view == updateStatus) {

            // A barber marks the appointment paid in place with status "1"; the ids come from the
            // details response and are null if it has not arrived.
            if (Constant.appObj.isBarber()) {
                Log.i(TAG, "barber id: " + barberId);
                Log.i(TAG, "client id: " + clientId);
                Log.i(TAG, "App id: " + apptId);
                update_payment_status(barberId, clientId, apptId, "1");
            } else {
                // A client pays on PaymentSummary, which receives the four ids under these keys.
                // finish drops this screen from the back stack, so leaving the payment screen does
                // not return to this status.
                Intent i = new Intent(this, PaymentSummary.class);
                i.putExtra("barberId", barberId);
                i.putExtra("clientId", clientId);
                i.putExtra("serviceId", serviceId);
                i.putExtra("appId", apptId);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Barber-only; sends the new status and, on success, reads it back so the label and button
     * follow the server.
     */
    private void update_payment_status(final String barber_id, final String client_id, final String App_id, final String App_payment_status) {

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        final StringRequest request = new StringRequest(Request.Method.POST, WebServices.update_payment_status(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, WebServices.update_payment_status());

                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            JSONObject object = new JSONObject(response);

                            int code = object.getInt("code");

                            if (code == 200) {

                                Methods.showToast(mContext, object.getString("msg"));

                                // Uses the field apptId; the only caller passes apptId as App_id, so both
                                // name the same appointment.
                                check_payment_barber(barber_id, apptId);

                            } else {
                                // On failure only msg is shown; the label and button stay as they
                                // were and nothing is read back.
                                Methods.showToast(mContext, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed; the loader is already gone.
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

                final Map<String, String> headers = new HashMap<>();
                // All four values go as form fields; App_payment_status is "1" from the only
                // caller.
                headers.put("barber_id", barber_id);
                headers.put("client_id", client_id);
                headers.put("app_id", App_id);
                headers.put("app_payment_status", App_payment_status);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);

    }

    /**
     * Deletes the appointment on the server and closes the screen only when the answer has code
     * 200.
     */
    private void delete_appointment(final String userId, final String appId) {

        Log.i(TAG, "app_id: " + appId);
        Log.i(TAG, "user_id: " + userId);

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();

        final StringRequest request = new StringRequest(Request.Method.POST, WebServices.delete_appointment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, WebServices.delete_appointment());

                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            JSONObject object = new JSONObject(response);

                            int code = object.getInt("code");

                            if (code == 200) {

                                Methods.showToast(mContext, object.getString("msg"));

                                finish();

                            } else {
                                // Any other code shows msg and keeps the screen open.
                                Methods.showToast(mContext, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            // A malformed answer is only printed, so the user sees no result.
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

                final Map<String, String> headers = new HashMap<>();
                headers.put("app_id", appId);
                headers.put("user_id", userId);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);


    }

    /**
     * Reads the client's status for this appointment and sets the label and the "Pay Now" button.
     */
    private void check_payment_client(final String client_id, final String app_id) {

        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();

        final StringRequest request = new StringRequest(Request.Method.POST, WebServices.check_payment_client(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Complete URL: " + WebServices.check_payment_client());

                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            JSONObject object = new JSONObject(response);

                            int code = object.getInt("code");

                            if (code == 200) {

                                // The status sits under client_payment_status.app_payment_status
                                // and is kept in secure as well.
                                JSONObject data = object.getJSONObject("client_payment_status");

                                secure = data.getString("app_payment_status");
                                // Only "0" counts as unpaid; any other value, for example "1" or
                                // "2", shows "Paid" and hides the button.
                                if (secure.equals("0")) {
                                    unpaid.setText("Un Paid");
                                    updateStatus.setVisibility(View.VISIBLE);
                                    updateStatus.setText("Pay Now");
                                } else {
                                    unpaid.setText("Paid");
                                    updateStatus.setVisibility(View.GONE);
                                }

                            } else {
                                // On a non-200 code the button is shown as "Pay Now" while the
                                // unpaid label keeps its previous text.
                                Log.i(TAG, object.getString("msg"));
                                updateStatus.setVisibility(View.VISIBLE);
                                updateStatus.setText("Pay Now");
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed; the label and button keep their
                            // state.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(TodayAppt.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                final Map<String, String> headers = new HashMap<>();
                headers.put("client_id", client_id);
                headers.put("app_id", app_id);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Barber counterpart of check_payment_client, also run after update_payment_status succeeds,
     * to refresh the screen.
     */
    private void check_payment_barber(final String barber_id, final String app_id) {

        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();

        final StringRequest request = new StringRequest(Request.Method.POST, WebServices.check_payment_barber(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Complete URL: " + WebServices.check_payment_barber());

                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            JSONObject object = new JSONObject(response);

                            int code = object.getInt("code");

                            if (code == 200) {

                                // The status is read from barber_payment_status instead of the
                                // client object.
                                JSONObject data = object.getJSONObject("barber_payment_status");

                                secure = data.getString("app_payment_status");
                                // "0" shows updateStatus without changing its text, as the
                                // barber's mark-paid control; any other value shows "Paid" and
                                // hides it.
                                if (secure.equals("0")) {
                                    unpaid.setText("Un Paid");
                                    updateStatus.setVisibility(View.VISIBLE);
                                } else {
                                    unpaid.setText("Paid");
                                    updateStatus.setVisibility(View.GONE);
                                }

                            } else {
                                // A non-200 code only logs; the label and button keep their state.
                                Log.i(TAG, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(TodayAppt.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                final Map<String, String> headers = new HashMap<>();
                headers.put("barber_id", barber_id);
                headers.put("app_id", app_id);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);

    }

    private void get_process_fee(final String barber_id) {

        Log.i(TAG, "Barber id: " + barber_id);

        final ProgressDialog dialog = Methods.getLoader(this);
        dialog.show();

        final StringRequest request = new StringRequest(Request.Method.POST, WebServices.get_process_fee(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Complete URL: " + WebServices.get_process_fee());

                        dialog.dismiss();
                        Log.i(TAG, response);

                        try {

                            JSONObject object = new JSONObject(response);

                            int code = object.getInt("code");

                            if (code == 200) {

                                JSONObject data = object.getJSONObject("data");

                                String clientStatus = data.getString("client_status");

                                if (clientStatus.equals("1")) {
                                    makePayment.setVisibility(View.VISIBLE);
                                } else {
                                    Log.i(TAG, "client status: " + clientStatus);
                                    makePayment.setVisibility(View.GONE);
                                }

                            } else {
                                Log.i(TAG, object.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(TodayAppt.this, error);
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                final Map<String, String> headers = new HashMap<>();
                headers.put("barber_id", barber_id);
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).addToRequestQueue(request);

    }

}
