/*
 * Lets a user ask for a password reset by email. The send button checks the email field locally,
 * hides the keyboard and posts the address to the forgot-password endpoint through the shared
 * Volley queue. A progress dialog shows until a reply or error arrives. A reply with code 200
 * shows the server's message and closes the screen, while any other code shows the message and
 * leaves the screen open. Tapping the background only hides the keyboard.
 */
package com.taltevan.ccbc.ui.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class ActivityForgotPassword extends BaseActivity{

    /**
     * Held as the activity itself so the anonymous listeners and request callbacks can pass it as
     * the context for toasts, the loader and the keyboard helper.
     */
    private AppCompatActivity mContext;
    private TextView mBtnSend;
    private EditText mEditEmail;
    private LinearLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        // Set before initializeView, which passes it to the font helper.
        mContext=this;

        initializeView();
        addListnersToObjects();
    }

    private void addListnersToObjects() {

        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Methods.isEmpty(mEditEmail)){
                    Methods.showToast(mContext,"Email required");
                    mEditEmail.requestFocus();
                }
                if(Methods.isEmailNotValid(mEditEmail)){
                    Methods.showToast(mContext,"Enter valid email");
                    mEditEmail.requestFocus();
                }
                else{
                    Methods.hideSoftKeyboard(mContext,v);
                    doCallForForGotPassword();
                }
            }
        });

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.hideSoftKeyboard(mContext,view);
            }
        });
    }

    private void initializeView() {

        mEditEmail=findViewById(R.id.editEmail);
        mBtnSend=findViewById(R.id.btnSend);
        mRootView=findViewById(R.id.rootView);

        Methods.Set_Font_Style(mContext,mBtnSend,Constant.FONT_ACTION);
        Methods.Set_Font_Style(mContext,mEditEmail,Constant.FONT_EDITTEXT);
    }

    /**
     * Builds a POST whose only form field is customer_email. Volley calls getParams when it writes
     * the body, so the field's text is read at that point rather than when this method runs.
     */
    private void doCallForForGotPassword(){

        final ProgressDialog loader = Methods.getLoader(mContext);

        StringRequest req = new StringRequest(Request.Method.POST,WebServices.getCallForForgotPassword(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    Log.e("abc", "response: "+response);
                    JSONObject object = new JSONObject(response);

                    // Success is judged by the JSON code field. Only replies that Volley accepts
                    // as HTTP success reach this listener.
                    if(object.getInt("code") == 200)
                    {
                        Methods.showToast(mContext,object.getString("msg"));
                        finish();

                    }
                    else{
                        Methods.showToast(mContext,object.getString("msg"));
                    }


                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // Dismissed in finally so that a malformed reply that throws JSONException
                    // still closes the dialog.
                    loader.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext,error);
                loader.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("customer_email",mEditEmail.getText().toString());

                return params;
            }
        };

        // Zero retries, so a timed-out POST is not sent again; the timeout comes from
        // Constant.requestTimeInMillis.
        req.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(req);
        // Showing after enqueueing is fine because Volley delivers callbacks later on the main
        // thread, so dismiss cannot run before show.
        loader.show();
    }
}
