/*
 * Duration step of the slot blocker: tapping txtSlotMin opens a non-cancelable dialog with a
 * 24-hour SingleDateAndTimePicker stepping by one minute. Each picker change keeps the last
 * space-separated word of the displayed text in lastWord and builds an "H h MM min" label in
 * totalString, and Done writes that label to txtSlotMin. SlotBlocker reads txtSlotMin and lastWord
 * straight from this fragment when its next view is tapped.
 */
package com.taltevan.ccbc.ui.Slot;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevan.ccbc.R;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

public class SlotBlockerConfirm extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    SingleDateAndTimePicker singleDateAndTimePicker;
    ImageView imgCrossSlot;
    public  TextView txtSlotMin;
    String displayDate;
    private String TAG = getClass().getSimpleName();
    String totalString;
    /**
     * Left null until the picker reports a change, in which case SlotBlocker uses its own "0:30".
     */
    String lastWord;

    public SlotBlockerConfirm() {
        // Required empty public constructor
    }

    /**
     * SlotBlocker builds this fragment with the no-argument constructor, so the two arguments are
     * set only when this factory is used.
     */
    public static SlotBlockerConfirm newInstance(String param1, String param2) {
        SlotBlockerConfirm fragment = new SlotBlockerConfirm();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view  = inflater.inflate(R.layout.fragment_slot_blocker_confirm, container, false);
        txtSlotMin = view.findViewById(R.id.txtSlotMin);

        txtSlotMin.setOnClickListener(this);
        return view;
    }
    public void showDialog(){
        final   Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.custom_timepicker_slot);
        dialog.setTitle("");
        // Back presses and outside touches do not close the dialog; only the cross and Done
        // buttons do.
        dialog.setCancelable(false);
        imgCrossSlot = dialog.findViewById(R.id.imgCrossSlot);
        singleDateAndTimePicker = dialog.findViewById(R.id.simpleSlot);
        singleDateAndTimePicker.setIsAmPm(false);
        singleDateAndTimePicker.setStepMinutes(1);
        singleDateAndTimePicker.setListener(new SingleDateAndTimePicker.Listener() {
            @Override
            public void onDateChanged(String displayed, Date date) {
                Log.i(TAG, "Displayed is: "+ displayed);
                displayDate =displayed;
                Log.i(TAG, "date is: "+ date);
                // lastIndexOf gives -1 when there is no space, so substring(0) keeps the whole
                // text; the word must contain a colon or arr[1] throws. Example: a display ending
                // in "1:15" gives lastWord "1:15" and the label "1 h 15 min".
                int lastSpaceIndex = displayDate.lastIndexOf(" ");
                lastWord = displayDate.substring(lastSpaceIndex + 1);
                Log.i(TAG, "last: " +lastWord);
                String arr[] = lastWord.split(":");
                String hour = arr[0];
                String mins = arr[1];
                totalString = hour+" h " +mins+" min";
            }
        });
        imgCrossSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here leaves txtSlotMin unchanged, though lastWord and totalString keep
                // whatever the picker last reported, and SlotBlocker still reads lastWord.
                dialog.dismiss();

            }
        });
        Button button =dialog.findViewById(R.id.doneSlot);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.i(TAG,"total String:" +totalString);
                // With no picker change totalString is null and the label falls back to "0 h 30
                // min", matching the default SlotBlocker uses; the fallback is also stored, so
                // later Done taps reuse it.
                if (totalString!=null) {
                    txtSlotMin.setText(totalString);
                }
                else {
                    String lastTime = "0:30";
                    String arr[] = lastTime.split(":");
                    String hour = arr[0];
                    String mins = arr[1];
                    totalString = hour+" h " +mins+" min";
                    txtSlotMin.setText(totalString);
                }
            }
        });
        //now that the dialog is set up, it's time to show it
        dialog.show();

    }

    @Override
    public void onClick(View view) {
        if (view == txtSlotMin){
            showDialog();
        }
    }
}
