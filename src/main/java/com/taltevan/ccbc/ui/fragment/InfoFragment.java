/*
 * Fills the booking's contact fields from the signed-in profile and copies them into Singleton as
 * soon as the page opens. Singleton therefore holds usable values even if Next is never pressed.
 * Next copies the current field texts again, then hands the comment both to the broadcast listener
 * and to the host activity.
 */
package com.taltevan.ccbc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;

import singleton.Singleton;

import utils.Constant;

/**
 * Info page of the booking screen: who the appointment is for and a comment, which ConfirmFragment
 * sends with the booking. The signed-in user's name, phone, email and zip stand until changed here;
 * Next sends the comment to the confirm page ("commentsBroadCast") and goes there.
 */
public class InfoFragment extends Fragment implements View.OnClickListener {

    EditText infoName, infoPhone, infoEmail, infoComments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        infoName = view.findViewById(R.id.infoName);
        infoPhone = view.findViewById(R.id.infoPhone);
        infoEmail = view.findViewById(R.id.infoEmail);
        infoComments = view.findViewById(R.id.infoComments);
        infoName.setText(Constant.appObj.getName());
        infoPhone.setText(Constant.appObj.getCellNumber());
        infoEmail.setText(Constant.appObj.getEmail());
        // City and state are cleared and the zip is taken from the profile, so any values left
        // from an earlier booking do not carry over.
        Singleton.getInstance().setCity("");
        Singleton.getInstance().setState("");
        Singleton.getInstance().setZip(Constant.appObj.getZipCode());
        save();
        view.findViewById(R.id.infoNext).setOnClickListener(this);
        return view;
    }

    /**
     * Reads the four fields at call time, so each call overwrites Singleton with whatever the user
     * has typed so far.
     */
    private void save() {
        Singleton.getInstance().setFullNameAppt(infoName.getText().toString());
        Singleton.getInstance().setPhnAppt(infoPhone.getText().toString());
        Singleton.getInstance().setEmailAppt(infoEmail.getText().toString());
        Singleton.getInstance().setComments(infoComments.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Runs before the broadcast, so edits made after the page opened are the ones sent.
        save();
        // The host must be AppointmentActivity; under any other activity the cast on the next line
        // throws ClassCastException.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("commentsBroadCast").putExtra("comm", Singleton.getInstance().getComments()));
        ((AppointmentActivity) getActivity()).ChangeServcieForPositionFour(3, Singleton.getInstance().getComments());
    }
}
