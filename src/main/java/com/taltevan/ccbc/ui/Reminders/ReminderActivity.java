/*
 * Builds one radio button for each reminder option, checks the one that matches the saved value,
 * and posts each new choice to update_reminder_time. LABELS and MINUTES are parallel arrays, so
 * index i supplies both a button's text and the minutes it sends. Each button keeps its minutes in
 * its tag, and the change listener reads that tag to choose what to send. A code 200 answer writes
 * the minutes into Constant.appObj inside a Realm transaction, and the server's msg is toasted for
 * every parsed answer.
 */
package com.taltevan.ccbc.ui.Reminders;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepSixActivity;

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

/**
 * Reminders screen: the barber picks how long before an appointment clients are reminded. The
 * choice, in minutes, is saved with update_reminder_time and kept in AppObj.reminder, which checks
 * it again when the screen opens. Opened from the settings page with "showNext" false, and from
 * tutorial step five with "showNext" true; only then the Next view is shown, and it goes on to
 * tutorial step six.
 */
public class ReminderActivity extends AppCompatActivity {

    /**
     * Must stay the same length as MINUTES; the loop below indexes both arrays with the same i.
     */
    private static final String[] LABELS = {"15 minutes", "30 minutes", "1 hour", "2 hours", "1 day"};
    /**
     * Minutes as strings, so they compare directly with AppObj.reminder: "1 hour" is 60, and "1
     * day" is 24 × 60 = 1440.
     */
    private static final String[] MINUTES = {"15", "30", "60", "120", "1440"};

    TextView nextReminder;
    RadioGroup reminderGroup;
    ReminderActivity mContext;
    /**
     * The Realm instance used to wrap the write to Constant.appObj.
     */
    private Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        mContext = this;
        // Taken before any request is sent, because the success callback writes through it.
        mRealm = RealmSingleton.getRealM(this);

        nextReminder = findViewById(R.id.nextReminder);
        reminderGroup = findViewById(R.id.reminderGroup);
        // The Next view is visible only when the caller passes "showNext" as true; if the extra is
        // missing, the default is false.
        if (getIntent().getBooleanExtra("showNext", false)) {
            nextReminder.setVisibility(View.VISIBLE);
        } else {
            nextReminder.setVisibility(View.GONE);
        }

        nextReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StepSixActivity.class));
            }
        });

        for (int i = 0; i < LABELS.length; i++) {
            RadioButton option = new RadioButton(this);
            // Each button gets a unique id; RadioGroup tracks the checked button and reports
            // checkedId through these ids.
            option.setId(View.generateViewId());
            option.setText(LABELS[i]);
            // The tag carries the minutes string that is sent when this button is chosen.
            option.setTag(MINUTES[i]);
            reminderGroup.addView(option);
            // If the saved reminder matches none of the options, for example when it is empty, no
            // button starts checked.
            if (MINUTES[i].equals(Constant.appObj.getReminder())) {
                option.setChecked(true);
            }
        }
        // Registered after the stored choice is checked, so opening the screen saves nothing.
        reminderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // findViewById resolves the chosen button because the buttons were added to the
                // group inside this activity's layout.
                update_reminder_time((String) findViewById(checkedId).getTag());
            }
        });
    }

    private void update_reminder_time(final String minutes) {
        // A loader with its own "Saving..." text, shown until the answer or error arrives.
        final ProgressDialog dialog = Methods.getLoader(mContext, "Saving...");
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, WebServices.update_reminder_time(), new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(resp);
                    // AppObj is updated only on code 200; any other code just shows the server's
                    // msg.
                    if (object.getInt("code") == 200) {
                        // The change to Constant.appObj happens between beginTransaction and
                        // commitTransaction on mRealm.
                        mRealm.beginTransaction();
                        Constant.appObj.setReminder(minutes);
                        mRealm.commitTransaction();
                    }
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
                // The barber is identified by the logged-in user's id.
                params.put("barber_id", Constant.appObj.getUserId());
                params.put("reminder_time", minutes);
                return params;
            }
        };
        // A single attempt, with the shared request timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(request);
    }
}
