package com.taltevan.ccbc.ui.Barbers;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers for a RecyclerView. For now only the SectionCallback type exists, which
 * BarbersCalendar builds to say where a section starts and what its header says.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }
}
