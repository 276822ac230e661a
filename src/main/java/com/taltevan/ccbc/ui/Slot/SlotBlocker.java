/*
 * Runs a three-step flow inside one activity to block a run of time slots: a duration step
 * (SlotBlockerConfirm), a date step (SlotBlockerDate_Fragement) and a comment step
 * (SlotBlockerNext), each swapped into slotContainer by the toolbar's back and next views while
 * count records the step. Next at step 0 turns the picked "H:MM" duration into a slot count kept
 * in the Singleton. Step 1 takes the date fragment's formattedDate and advances only while the
 * Singleton's slot date confirm flag is true, and step 2 sends everything with slotBlocked.
 * getArrayList builds a slot run from the lists held by the attached date fragment.
 */
package com.taltevan.ccbc.ui.Slot;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.taltevan.ccbc.ui.BaseClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import models.ScissorServiceItem;

import org.json.JSONException;
import org.json.JSONObject;

import singleton.Singleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class SlotBlocker extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    /**
     * Toolbar views: next is relabelled NEXT or CONFIRM per step, and dur is hidden once the
     * duration step is left.
     */
    private TextView next, dur;
    private SlotBlocker mContext;
    String time;
    // current wizard step: 0 = duration, 1 = date, 2 = comments
    int count =0;
    /**
     * last is the "H:MM" duration passed to the date step, convertDate the date sent as "date",
     * and commentsSlots the text sent as "comment".
     */
    String last, convertDate,commentsSlots;
    private String TAG = getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_blocker);

        mContext = this;
        // The flag starts true; step 1's next tap reads it and stays on the date step with a toast
        // while it is false.
        Singleton.getInstance().setSlotDateConfirm(true);
        // ScissorServiceAdapter's slot rows take this screen as their host.
        Singleton.getInstance().setFromSlot(true);
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);

        back = toolbar.findViewById(R.id.back);
        next = toolbar.findViewById(R.id.next);
        dur = toolbar.findViewById(R.id.dur);

        // The duration step goes in with the false flag, while every later attach in this class
        // passes true.
        Methods.attachFragment(this, new SlotBlockerConfirm(), R.id.slotContainer, false);
        next.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Toolbar back steps one screen at a time: at step 0 it closes the activity, otherwise it
        // attaches a new instance of the previous step and lowers count.
        if (v == back) {
            if (count == 0) {
                finish();
            }
            else if (count==1) {
                Methods.attachFragment(this, new SlotBlockerConfirm(), R.id.slotContainer, true);
                --count;
            }
            else if (count == 2) {
                // The date step is rebuilt here with the plain constructor, not with
                // newInstance(last) as the forward path does.
                Methods.attachFragment(this, new  SlotBlockerDate_Fragement(), R.id.slotContainer, true);
                --count;
            }
        }

        else if (v == next) {

            if (count==0) {
                // findFragmentById returns whatever sits in slotContainer, so this cast holds only
                // while count matches the fragment shown.
                SlotBlockerConfirm confirm = (SlotBlockerConfirm) getSupportFragmentManager().findFragmentById(R.id.slotContainer);
                if (confirm != null) {
                    Log.e(TAG, "Value of EditText is: " + confirm.txtSlotMin.getText().toString());
                    time =confirm.txtSlotMin.getText().toString();
                    // lastWord stays null until the picker reports a change, so an untouched
                    // picker gives the same "0:30" default the confirm fragment shows.
                    if (confirm.lastWord==null){
                        last = "0:30";
                    }
                    else
                    {
                        last = confirm.lastWord;
                    }
                    Log.i(TAG,"Time is: " +time);
                    Log.e(TAG,"last time is: " +last);
                }
                // The duration "H:MM" in 5-minute slots, the run a tapped slot starts.
                String[] hm = last.split(":");
                // Example: last "1:15" gives 1*60+15 = 75, so "75" goes to checkSlotTiming; the
                // default "0:30" gives "30".
                Singleton.getInstance().setnOfSlots(BaseClass.checkSlotTiming(String.valueOf(Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]))));

                Methods.attachFragment(this, SlotBlockerDate_Fragement.newInstance(last), R.id.slotContainer, true);
                dur.setVisibility(View.GONE);
                next.setText("NEXT");
                Log.i(TAG,"value of count: " +count);
                ++count;
            }

            else if (count==1){
                SlotBlockerDate_Fragement fragement = (SlotBlockerDate_Fragement) getSupportFragmentManager().findFragmentById(R.id.slotContainer);
                if (fragement != null) {
                    convertDate = fragement.formattedDate;
                }

                // next is set to CONFIRM before the check and put back to NEXT in the else branch,
                // so the label stays CONFIRM only when the flow advances.
                dur.setVisibility(View.GONE);
                next.setText("CONFIRM");
                Log.i(TAG,"value of count: " +count);
                if (Singleton.getInstance().getSlotDateConfirm()) {
                    Log.i(TAG, "if:" +Singleton.getInstance().getSlotDateConfirm());
                    Methods.attachFragment(this, new SlotBlockerNext(), R.id.slotContainer, true);
                    ++count;
                }
                else {
                    next.setText("NEXT");
                    Log.i(TAG,"value of count: " +count);
                    Log.i(TAG, "else:" +Singleton.getInstance().getSlotDateConfirm());
                    Methods.showToast(this, "Please select Date first!");

                }
            }

            else if (count ==2) {
                Log.i(TAG,"count: " +count);
                SlotBlockerNext commentStep = (SlotBlockerNext) getSupportFragmentManager().findFragmentById(R.id.slotContainer);
                if(commentStep!=null){
                    Log.e(TAG,"Value of EditText is: " +commentStep.comments.getText().toString());
                    commentsSlots = commentStep.comments.getText().toString();
                }
                // An empty comment is replaced so the request does not carry an empty "comment"
                // value.
                if (commentsSlots.isEmpty()){
                    commentsSlots = "No comments added";
                }
                 // Status "3" is sent for every block; count stays 2, so a failed request leaves
                 // the user on the comment step to tap CONFIRM again, while success finishes the
                 // activity inside slotBlocked.
                 slotBlocked(Constant.appObj.getUserId(),Singleton.getInstance().getArrayList(),"3",commentsSlots,convertDate);
            }



        }


    }

    /** Shows the NEXT of the toolbar once a slot is tapped. */
    public void visibleNextButton() {
        next.setVisibility(View.VISIBLE);
    }

    /** A run of slots is chosen: on to the comment, as NEXT does. */
    public void changeActivity() {
        onClick(next);
    }

    /**
     * For the slot tapped at position of its list, by its "HH:mm:ss" time: the slots of that list
     * from position on, then those of the later lists ("10:00:00" gives the morning's rest, the
     * afternoon and the evening; "13:30:00" the afternoon's rest and the evening), and null for an
     * evening time. It also returns null on a parse failure or when no date fragment is attached.
     */
    public  ArrayList<ScissorServiceItem> getArrayList (String time, int position, String slotId) {
        // The fragment in slotContainer must be the date step here; any other fragment type makes
        // this cast throw ClassCastException.
        SlotBlockerDate_Fragement fragement = (SlotBlockerDate_Fragement) getSupportFragmentManager().findFragmentById(R.id.slotContainer);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            Date date1 = format.parse(time);
            // All three values use the same pattern, so only the time of day is compared: up to
            // 11:59:00 inclusive takes the morning branch, strictly between 11:59:00 and 15:59:00
            // the afternoon one, and 15:59:00 itself falls to the evening branch and gives null.
            Date date2 = format.parse(("11:59:00"));
            Date date3 = format.parse(("15:59:00"));
            if (fragement != null){
                ArrayList<ScissorServiceItem> slots = new ArrayList<>();
                if (isTimeNotAfter(date1,date2)){
                    // position indexes the list the tapped time belongs to and must lie between 0
                    // and that list's size, or subList throws; position 0 takes the whole morning
                    // list.
                    slots.addAll(fragement.allItems.subList(position, fragement.allItems.size()));
                    slots.addAll(fragement.allItemsAft);
                }
                else if (date1.after(date2) && date1.before(date3)){
                    slots.addAll(fragement.allItemsAft.subList(position, fragement.allItemsAft.size()));
                }
                else {
                    return null;
                }
                slots.addAll(fragement.allItemsEve);
                return slots;
            }
        }  catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }
    /**
     * True when startDate is before or equal to endDate, so a tap at exactly 11:59:00 still counts
     * as morning.
     */
    boolean isTimeNotAfter(Date startDate, Date endDate) {

        if (endDate.before(startDate)) {
            return false;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // popBackStack is asynchronous, so the entry count does not drop inside the loop; one pop
        // is queued per existing entry, back to the first step.
        count = 0;
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        } else {
            // With nothing to pop, the default back handling runs; count is already back at 0
            // either way.
            super.onBackPressed();
        }

    }
    /**
     * POSTs the block to WebServices.slot_blocker() behind a loader: code 200 shows the server's
     * msg and finishes the activity, any other code shows a fixed booked message and keeps the
     * screen open, and a JSON parse failure is only printed. Network errors go to
     * Methods.APIError.
     */
    private  void slotBlocked (final String barberId, final ArrayList <String> slot_id, final String status, final String comments, final String  convertDate){
        Log.i(TAG,"barberId: " +barberId);
        Log.i(TAG,"slot_id: " +slot_id);
        Log.i(TAG,"status: " +status);
        Log.i(TAG,"comments: " +comments);
        Log.i(TAG,"convertDate: " +convertDate);

        final ProgressDialog dialog = Methods.getLoader(mContext);
        dialog.show();
        StringRequest stringRequest =new StringRequest(Request.Method.POST, WebServices.slot_blocker(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loader is dismissed before parsing so it closes even when the body
                        // is not valid JSON.
                        dialog.dismiss();
                        Log.i(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                Methods.showToast(mContext,jsonObject.getString("msg"));
                                finish();
                            }
                            else {
                                Log.i(TAG,"slot blocked: " +jsonObject.getString("msg"));
                                Methods.showToast(mContext,"This slot is booked by client!");

                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Methods.APIError(mContext,error);
                dialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("barber_id",barberId);
                // This local count shadows the step field; it numbers the ids as array keys, so
                // ["12","13"] becomes slot_id[0]=12 and slot_id[1]=13, and an empty list sends no
                // slot_id key.
                int count = 0;
                for (String slotId : slot_id) {
                    params.put("slot_id["+count+"]", slotId);
                    ++count;
                }
                params.put("slot_status",status);
                params.put("comment",comments);
                params.put("date",convertDate);

                return params;
            }
        };
        // Zero retries: a timed-out POST is not resent by Volley, so one tap sends the block once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.requestTimeInMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(mContext).addToRequestQueue(stringRequest);

    }
}
