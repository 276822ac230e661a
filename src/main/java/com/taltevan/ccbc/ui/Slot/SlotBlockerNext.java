package com.taltevan.ccbc.ui.Slot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.taltevan.ccbc.R;

/**
 * Last SlotBlocker step: an optional comment for the block. SlotBlocker reads it from comments.
 */
public class SlotBlockerNext extends Fragment {

    public EditText comments;

    public SlotBlockerNext() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slot_blocker_next, container, false);
        comments = view.findViewById(R.id.editSlotComments);
        return view;
    }
}
