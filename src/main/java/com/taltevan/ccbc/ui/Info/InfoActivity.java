/*
 * Shows the four shop fields and, for a barber, saves them to the server and to the local app
 * object. onCreate picks the role: a barber first sees the locally kept values and then the
 * server's copy from getBarberinfo, while any other user gets disabled fields, no save button and
 * the info of the barber held in Singleton. isStored records whether the server has returned or
 * accepted the info, and onClick uses it to choose between the add route and the update route.
 * saveBarberinfo posts whatever the fields hold and, on success, copies it into the app object
 * inside a Realm transaction.
 */
package com.taltevan.ccbc.ui.Info;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * The barber's shop information (name, address, phone, website), opened from the home page. A
 * barber edits and saves it (add_barber_info the first time, then update_barber_info; kept in the
 * AppObj.barberShop* fields); a client sees their barber's, read-only.
 */
public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    EditText shopName, shopAddress, shopPhone, shopWebsite;
    TextView saveInfo;
    InfoActivity mContext;
    /**
     * Stays false until a fetch or a save returns code 200; onClick reads it to choose between the
     * add route and the update route.
     */
    boolean isStored = false;
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        mContext = this;
        // This Realm instance is used only for the write transaction in saveBarberinfo.
        mRealm = RealmSingleton.getRealM(this);
        shopName = findViewById(R.id.shopName);
        shopAddress = findViewById(R.id.shopAddress);
        shopPhone = findViewById(R.id.shopPhone);
        shopWebsite = findViewById(R.id.shopWebsite);
        saveInfo = findViewById(R.id.saveInfo);
        saveInfo.setOnClickListener(this);

        // The local values fill the fields at once, so they still show if the fetch fails; a 200
        // reply overwrites them.
        if (Constant.appObj.isBarber()) {
            shopName.setText(Constant.appObj.getBarberShopName());
            shopAddress.setText(Constant.appObj.getBarberShopAddress());
            shopPhone.setText(Constant.appObj.getBarberShopPNo());
            shopWebsite.setText(Constant.appObj.getBarberShopWebsite());
            getBarberinfo(Constant.appObj.getUserId());
        } else {
            // All four fields are disabled, so a client can only read them.
            for (EditText field : new EditText[]{shopName, shopAddress, shopPhone, shopWebsite}) {
                field.setEnabled(false);
            }
            saveInfo.setVisibility(View.GONE);
            // A client asks for their barber's id from Singleton, not for their own user id.
            getBarberinfo(Singleton.getInstance().getBarber_Id());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveInfo) {
            // The checks run in field order and stop at the first empty field, so only one toast
            // shows and focus moves to that field.
            if (Methods.isEmpty(shopName)) {
                Methods.showToast(mContext, "Shop name required");
                shopName.requestFocus();
            } else if (Methods.isEmpty(shopAddress)) {
                Methods.showToast(mContext, "Shop address required");
                shopAddress.requestFocus();
            } else if (Methods.isEmpty(shopPhone)) {
                Methods.showToast(mContext, "Shop phone required");
                shopPhone.requestFocus();
            } else if (Methods.isEmpty(shopWebsite)) {
                Methods.showToast(mContext, "Shop website required");
                shopWebsite.requestFocus();
            } else {
                // For example, a barber whose fetch returned a non-200 code still has isStored
                // false, so the first save goes to add; once it succeeds, isStored is true and
                // later saves go to update.
                saveBarberinfo(isStored ? WebServices.updateBarberinfo() : WebServices.addBarberinfo());
            }
        }
    }

    /**
     * Fetches the shop info for the given barber id; both roles use it, and only the handling of a
     * non-200 reply differs.
     */
    private void getBarberinfo(final String barberId) {
        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.getBarberinfo(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        // Set before the fields are read, so a 200 reply counts as stored even if
                        // a later key is missing and throws.
                        isStored = true;
                        JSONObject data = object.getJSONObject("data");
                        shopName.setText(data.getString("shop_name"));
                        shopAddress.setText(data.getString("shop_address"));
                        shopPhone.setText(data.getString("shop_phone"));
                        shopWebsite.setText(data.getString("shop_website"));
                    } else if (!Constant.appObj.isBarber()) {
                        Methods.showToast(mContext, object.getString("msg"));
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
                Map<String, String> params = new HashMap<>();
                params.put("barber_id", barberId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }

    private void saveBarberinfo(String url) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(resp);
                    if (object.getInt("code") == 200) {
                        // After one successful save, every later save uses the update route.
                        isStored = true;
                        // The four setters run between beginTransaction and commitTransaction on
                        // the activity's Realm, so the new shop fields are committed together.
                        mRealm.beginTransaction();
                        Constant.appObj.setBarberShopName(shopName.getText().toString());
                        Constant.appObj.setBarberShopAddress(shopAddress.getText().toString());
                        Constant.appObj.setBarberShopPNo(shopPhone.getText().toString());
                        Constant.appObj.setBarberShopWebsite(shopWebsite.getText().toString());
                        mRealm.commitTransaction();
                    }
                    // The message shows for any code; after a failure the fields keep their text
                    // so the user can save again.
                    Methods.showToast(mContext, object.getString("msg"));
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
                Map<String, String> params = new HashMap<>();
                // Always the user's own id; only a barber reaches this request, because the save
                // button is hidden for other users.
                params.put("barber_id", Constant.appObj.getUserId());
                // Field text is read when Volley builds the body, so it is the text at the moment
                // the request is sent.
                params.put("shop_name", shopName.getText().toString());
                params.put("shop_address", shopAddress.getText().toString());
                params.put("shop_phone", shopPhone.getText().toString());
                params.put("shop_website", shopWebsite.getText().toString());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
