package com.taltevan.ccbc.ui.SlotUpdated;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;

import java.util.ArrayList;

import models.ScissorServiceItem;

/**
 * Slot blocker host for ScissorServiceAdapter's time-slot rows (when Singleton's fromSlot is
 * true). visibleNextButton shows the Next view once a slot is tapped; changeActivity ends the
 * screen with RESULT_OK once a run of slots is chosen; getArrayList gives the slots from a tapped
 * row on, and is empty for now because this screen holds no slot lists yet.
 */
public class SlotBlockerSec extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    TextView nextSlotBlocker;
    private ArrayList<ScissorServiceItem> allItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_blocker_sec);

        nextSlotBlocker = (TextView) findViewById(R.id.nextSlotBlocker);
        nextSlotBlocker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeActivity();
            }
        });
    }

    public void visibleNextButton() {
        nextSlotBlocker.setVisibility(View.VISIBLE);
    }

    public void changeActivity() {
        Log.i(TAG, "slots chosen");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The slots from position on, for the tapped row (timing, slotId). Never null, since the
     * adapter treats null as coming from AppointmentActivity.
     */
    public ArrayList<ScissorServiceItem> getArrayList(String timing, int position, String slotId) {
        Log.i(TAG, "slots from " + timing + " (" + slotId + ") at " + position);
        ArrayList<ScissorServiceItem> slots = new ArrayList<>();
        for (int i = Math.max(position, 0); i < allItems.size(); i++) {
            slots.add(allItems.get(i));
        }
        return slots;
    }
}
