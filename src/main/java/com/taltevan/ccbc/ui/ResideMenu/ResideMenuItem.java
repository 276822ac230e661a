/*
 * A menu entry for ResideMenu: a clickable text row with 18sp text in colorText and 12dp of
 * vertical padding.
 */
package com.taltevan.ccbc.ui.ResideMenu;

import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.taltevan.ccbc.R;

/**
 * One entry of the ResideMenu: its title as a tappable text row.
 */
public class ResideMenuItem extends AppCompatTextView {

    public ResideMenuItem(Context context, String title) {
        super(context);
        setText(title);
        setTextColor(ContextCompat.getColor(context, R.color.colorText));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 12dp converted to pixels for this screen's density; at density 2.0 that is 24px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // Makes the row take taps, so a click listener set by the caller receives them.
        setClickable(true);
    }
}
