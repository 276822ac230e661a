/*
 * Lets a barber enter a service's name, duration and cost and saves it to the server, either as a
 * new service or as an edit of an existing one. onCreate reads the launching intent. An "isUpdate"
 * extra of "true" with a ServiceItem under "model" fills the fields and keeps the service id, and
 * a true "showNext" boolean changes where a successful create leads. onClick validates the fields
 * and checks that the duration is a multiple of 5, then calls updateBarberService or
 * addBarberService. Each of these POSTs form fields through the shared Volley queue, with a
 * loading dialog shown until the reply or error arrives. A reply with code 202 moves on to
 * ServicesDisplay, or to StepFourActivity when showNext is set.
 */
package com.taltevan.ccbc.ui.Services;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFourActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import models.ServiceItem;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class CreateService extends BaseActivity implements View.OnClickListener {

    private EditText serviceName, serviceDuration, serviceCost;
    private Button saveService,btnCross;
    /**
     * isUpdate holds the text of the "isUpdate" extra, not a boolean. onCreate replaces it with
     * "false" when reading the edit data throws, so onClick can always compare it with "true".
     */
    String barberId, barberCode,isUpdate;
    private CreateService mContext;
    private String TAG = getClass().getSimpleName();
    /**
     * Each valid save empties these three lists and adds one entry to each, so the same index
     * always refers to the same service. addBarberService sends the service of that save alone.
     */
    ArrayList<String> serviceNameArray = new ArrayList<>();
    ArrayList<String> serviceDurArray = new ArrayList<>();
    ArrayList<String> serviceCostArray = new ArrayList<>();
    /**
     * Id of the service being edited. It is only filled and sent when isUpdate is "true"; for a
     * create it stays 0 and is never used.
     */
    int serviceId;
    /**
     * True only when the launching intent carried showNext=true. A successful create then
     * continues to StepFourActivity instead of the service list.
     */
    Boolean showNext=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_service);
        // barberId is the user id, while barberCode is the barber number; addBarberService sends
        // the barber number as barber_id.
        barberId = Constant.appObj.getUserId();
        barberCode = Constant.appObj.getBarberNumber();

        mContext = this;
        btnCross = findViewById(R.id.btnCross);
        saveService = findViewById(R.id.saveService);
        serviceName = findViewById(R.id.serviceName);
        serviceDuration = findViewById(R.id.duration);
        serviceCost = findViewById(R.id.cost);

        // When the extra is missing, isUpdate is null and the equalsIgnoreCase call below throws.
        // The catch then sets it to "false", and the same catch also covers a missing model,
        // turning the screen into a plain create.
        isUpdate=getIntent().getStringExtra("isUpdate");
        ServiceItem serviceItem= getIntent().getParcelableExtra("model");
        try{
            if(isUpdate.equalsIgnoreCase("true")){
                serviceId = serviceItem.serviceId;
                serviceName.setText(serviceItem.serviceTitle);
                // ServicesDisplay stores duration as, for example, "30 min." and price as "$ 15".
                // Stripping leaves "30 " and " 15" in the fields, and trim() removes the spaces
                // again when saving.
                serviceDuration.setText(serviceItem.serviceDur.replace("min.",""));
                serviceCost.setText(serviceItem.servicePrice.replace("$",""));
            }else{
                Log.i(TAG,"testing");
            }
        }catch (Exception e){
            isUpdate="false";
            Log.i(TAG,String.valueOf(e));
        }
        // getBoolean returns false for an absent key, so showNext only becomes true when the
        // caller set it explicitly.
        if (getIntent().getExtras()!=null){
            if (getIntent().getExtras().getBoolean("showNext")){
                showNext=true;
            }
        }
        btnCross.setOnClickListener(this);
        saveService.setOnClickListener(this);
    }

    /**
     * Checks name, then duration, then cost, and stops at the first empty one with a toast and
     * focus on it, so the user sees one message at a time.
     */
    private boolean isValidate() {
        if (Methods.isEmpty(serviceName)) {
            Methods.showToast(mContext, "Service name required");
            serviceName.requestFocus();
            return false;
        }
        if (Methods.isEmpty(serviceDuration)) {
            Methods.showToast(mContext, "Service duration required");
            serviceDuration.requestFocus();
            return false;
        }
        if (Methods.isEmpty(serviceCost)) {
            Methods.showToast(mContext, "Service cost required");
            serviceCost.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == saveService) {
            if (isValidate()) {
                String servicename = serviceName.getText().toString().trim();
                String serviceDur = serviceDuration.getText().toString().trim();
                String serviceprice = serviceCost.getText().toString().trim();
                // Duration must be a whole multiple of 5 minutes: "25" gives 25 % 5 = 0 and
                // passes, "12" gives 2 and shows the toast. Because it is parsed as a double,
                // "12.5" gives 2.5 and is refused too.
                double mod=Double.parseDouble(serviceDur)%5;
                if(mod==0){
                    // Clearing first keeps each list at exactly one entry, so a second tap after a
                    // failed save sends only the current values.
                    serviceNameArray.clear();
                    serviceDurArray.clear();
                    serviceCostArray.clear();
                    serviceNameArray.add(servicename);
                    serviceDurArray.add(serviceDur);
                    serviceCostArray.add(serviceprice);
                    // An edit sends single values keyed by service_id, while a create sends
                    // indexed arrays keyed by the barber number.
                    if(isUpdate.equalsIgnoreCase("true")){
                        Log.i(TAG,"updating");
                        updateBarberService(serviceId,servicename,serviceDur,serviceprice);
                    }else{
                        Log.i(TAG,"creating");
                        addBarberService(barberCode,serviceNameArray,serviceDurArray,serviceCostArray);
                    }
                }else{
                    Methods.showToast(mContext,"Please enter duration with the multiple of 5 min!");
                }

            }
        } else if (view==btnCross) {
            finish();
        }
    }

    /**
     * Posts the edited fields to the update endpoint. On code 202 it opens a fresh ServicesDisplay
     * and finishes this screen. Any other code shows the server's msg and leaves the screen open
     * so the user can try again.
     */
    private void updateBarberService(int service_id, String servicename, String serviceDur, String serviceprice) {

        Log.i("service_id: ",String.valueOf(service_id));
        Log.i("service_name: ",servicename);
        Log.i("service_dur ",serviceDur);
        Log.i("service_cost ",serviceprice);

        Log.i(TAG, "Update Service Url: " + WebServices.update_barber_services());
        // The loader is dismissed in both the response and error callbacks, so it stays visible
        // until the request ends either way.
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.update_barber_services(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 202) {
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                        Intent intent1=new Intent(CreateService.this, ServicesDisplay.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(mContext, volleyError);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("service_id",String.valueOf(service_id));
                params.put("service_title", servicename);
                params.put("service_time", serviceDur);
                params.put("service_charges", serviceprice);

                return params;
            }
        };
        int socketTimeout = Constant.requestTimeInMillis;
        // The timeout comes from Constant.requestTimeInMillis and the retry count is 0, so a slow
        // reply goes straight to onErrorResponse rather than the POST being sent again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * The first parameter receives barberCode and is sent as barber_id; inside this method it
     * hides the barberId field.
     */
    private void addBarberService(final String barberId, final ArrayList<String> serviceNameArray, final ArrayList<String> serviceDurArray, final ArrayList<String> serviceCostArray) {
        final ProgressDialog loader = Methods.getLoader(mContext);
        loader.show();

        Log.i(TAG, "Add Services Url: " + WebServices.add_barber_services());
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServices.add_barber_services(), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.dismiss();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 202) {
                        Methods.showToast(mContext, jsonObject.getString("msg"));

                        // With showNext, StepFourActivity is started without finish(), so this
                        // screen stays on the back stack behind it. Otherwise the list is reopened
                        // and this screen closes.
                        if (showNext){
                            Intent intent1=new Intent(CreateService.this, StepFourActivity.class);
                            startActivity(intent1);
                        }else {
                            Intent intent1=new Intent(CreateService.this, ServicesDisplay.class);
                            startActivity(intent1);
                            finish();
                        }
                    } else {
                        Methods.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Methods.APIError(mContext, volleyError);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);
                // Each list becomes indexed keys; one service gives service_title[0]=Haircut,
                // service_time[0]=30, service_charges[0]=15. The three counters each start at 0,
                // so equal indices describe the same service.
                int titleCount = 0;
                for (String serviceName : serviceNameArray) {
                    params.put("service_title[" + titleCount + "]", serviceName);
                    titleCount++;
                }

                int durCount = 0;
                for (String serviceDur : serviceDurArray) {
                    params.put("service_time[" + durCount + "]", serviceDur);
                    durCount++;
                }

                int priceCount = 0;
                for (String serviceCost : serviceCostArray) {
                    params.put("service_charges[" + priceCount + "]", serviceCost);
                    priceCount++;
                }

                return params;
            }
        };
        int socketTimeout = Constant.requestTimeInMillis;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);

        VolleySingleton.getInstance(mContext).addToRequestQueue(postRequest);
    }

}
