/*
 * Sets up a Google Play in-app billing processor when the activity is created, then immediately
 * asks the server whether the current user has paid. If the server's reply carries any code other
 * than 200, a confirmation dialog is shown, and its positive button starts the subscription
 * purchase flow. The billing processor in the field bp is the shared state: it is created in
 * onCreate, receives activity results first, and is released in onDestroy. Billing callbacks
 * mostly log what the library reports.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class BaseActivity  extends AppCompatActivity {
    /**
     * Built from the runtime class, so subclasses log under their own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private BillingProcessor bp;
    /**
     * Becomes true only in onBillingInitialized.
     */
    private boolean readyToPurchase = false;
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    /**
     * Subscription id launched by the positive button of the subscribe dialog.
     */
    private static final String SUBSCRIPTION_ID = "com.test.inapp";
    private static final String PRODUCT_ID = "android.test.purchased";
    String day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The toast only warns; the billing processor is still created below either way.
        if(!BillingProcessor.isIabServiceAvailable(this)) {
            Methods.showToast(mContext, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // The handler reaches the processor through the field bp, so its callbacks rely on this
        // assignment having finished before they run.
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                Log.i("onProductPurchased: ", productId);
                Log.i("details: ", String.valueOf(details));
                bp.getSubscriptionListingDetails(productId);
                bp.getSubscriptionTransactionDetails(productId);
                Log.w(TAG, "onProductPurchased List Details: " + bp.getSubscriptionListingDetails(productId));
                Log.w(TAG, "onProductPurchased Sub Details: " + bp.getSubscriptionTransactionDetails(productId));

            }
            @Override
            public void onPurchaseHistoryRestored() {
                Log.i(TAG, "onPurchaseHistoryRestored");
                // Owned products and subscriptions are listed only for logging; no state changes
                // here.
                for (String temp : bp.listOwnedProducts())
                    Log.d(TAG, "Owned Managed Product: " + temp);
                for (String temp : bp.listOwnedSubscriptions())
                    Log.d(TAG, "Owned Subscription: " + temp);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // Only the numeric error code is shown to the user; the Throwable is not used.
                Methods.showToast(mContext, "onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                Log.i(TAG, "onBillingInitialized");
                readyToPurchase = true;
            }
        });
        Log.v(TAG, "on Create of Base Activity");
        Log.i(TAG, "calling payment api");
        // Runs on every onCreate, including recreation after a configuration change, and depends
        // on Constant.appObj already holding the logged-in user.
        check_user_Payment(Constant.appObj.getUserId());

    }

    @Override
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to a billing flow; only
        // results it does not claim reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
        Log.w(TAG, "On Activity result: " + data);

    }

    /**
     * Posts the user id to the payment-check endpoint and, on a non-200 reply, offers a
     * subscription through the billing processor created in onCreate.
     */
    public void check_user_Payment(final String  userId){
        // The loader is dismissed in both the success and error listeners, so it closes whichever
        // way Volley completes.
        final ProgressDialog pd = Methods.getLoader(mContext);
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.check_user_Payment(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // For example, {"code":200} only logs, while {"code":100} or any other
                            // integer opens the dialog; a reply without "code" throws
                            // JSONException, which is caught below, so no dialog appears.
                            if (jsonObject.getInt("code") == 200){
                                Log.v(TAG, "200");
                            }else{
                                Log.v(TAG, "100");
                                // No active subscription: offer to subscribe
                                Methods.Confirmation_Message("Subscribe","Please Subscribe first!",BaseActivity.this, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Starts the Play subscription flow; its outcome
                                                // returns through onActivityResult and then
                                                // onProductPurchased.
                                                bp.subscribe(BaseActivity.this, SUBSCRIPTION_ID);
                                                Log.i(TAG, "yes clicked!");
                                                dialog.dismiss();
                                            }
                                        }
                                        , new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Log.i(TAG, "no clicked!");
                                                dialog.dismiss();
                                            }
                                        });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            Methods.APIError(BaseActivity.this, error);
                        pd.dismiss();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these params form-encoded in the POST body as user_id.
                HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
                stringStringHashMap.put("user_id", userId);
                return stringStringHashMap;
            }
        };
        // Zero retries and backoff multiplier 1 mean a single attempt, which fails after
        // Constant.requestTimeInMillis.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis,0,1));
        // Uses the shared request queue from VolleySingleton rather than a per-activity queue.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
}
