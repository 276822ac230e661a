/*
 * Takes a SoundCloud name from the barber, posts it with upload_soundcloud_link and, on success,
 * stores it in HomeFragment's static soundUrl and closes the screen. onClick checks the field,
 * trims the text and passes it to the request. The name is captured as a final value, so editing
 * the field afterwards does not change what is sent.
 */
package com.taltevan.ccbc.ui.Music;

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
import com.taltevan.ccbc.ui.fragment.HomeFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

/**
 * Opened from the home page's music button while the barber has no SoundCloud link: the barber
 * saves a SoundCloud name (upload_soundcloud_link). The home page's music button then opens
 * https://soundcloud.com/NAME/sets, and reads the name back from get_barber_cover_image later.
 */
public class MusicActivity extends AppCompatActivity implements View.OnClickListener {

    EditText soundcloudName;
    TextView saveMusic;
    MusicActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        mContext = this;
        soundcloudName = findViewById(R.id.soundcloudName);
        saveMusic = findViewById(R.id.saveMusic);
        saveMusic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveMusic) {
            if (Methods.isEmpty(soundcloudName)) {
                Methods.showToast(mContext, "SoundCloud name required");
                soundcloudName.requestFocus();
            } else {
                // The name is trimmed before sending; for example, " name " is sent as "name".
                upload_soundcloud_link(soundcloudName.getText().toString().trim());
            }
        }
    }

    private void upload_soundcloud_link(final String name) {
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.upload_soundcloud_link(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(resp);
                    // The server's message shows for any code, before the code is checked.
                    Methods.showToast(mContext, object.getString("msg"));
                    if (object.getInt("code") == 200) {
                        // soundUrl is a static field shared with HomeFragment, so the home page
                        // can use the new name without reading it back from the server.
                        HomeFragment.soundUrl = name;
                        // The screen closes only on success; after a failure it stays open with
                        // the typed name, so the user can try again.
                        finish();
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
                params.put("barber_id", Constant.appObj.getUserId());
                params.put("soundcloud_link", name);
                return params;
            }
        };
        // Shared timeout, zero retries, so the link is posted once per tap.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
