/* Stand-in for florent37's SingleDateAndTimePicker (library not served here): only what the app calls. */
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date-and-time picker reduced to "-", the date as text, and "+": the buttons move the date by
 * the minute step and report the new date with its displayed text (for example "Mon 5 Jul 13:45",
 * or "Mon 5 Jul 1:45 PM" in AM/PM mode).
 */
public class SingleDateAndTimePicker extends LinearLayout {

    public interface Listener {
        void onDateChanged(String displayed, Date date);
    }

    private final TextView dateText;
    private Date date;
    private boolean amPm;
    private int stepMinutes = 5;
    private Listener listener;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        date = now.getTime();
        addView(button("\u2212", -1));
        dateText = new TextView(context);
        dateText.setGravity(Gravity.CENTER);
        dateText.setPadding(24, 16, 24, 16);
        addView(dateText);
        addView(button("+", 1));
        dateText.setText(displayed());
    }

    private TextView button(String text, final int direction) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                date = new Date(date.getTime() + direction * stepMinutes * 60000L);
                String shown = displayed();
                dateText.setText(shown);
                if (listener != null) {
                    listener.onDateChanged(shown, date);
                }
            }
        });
        return button;
    }

    private String displayed() {
        String pattern = amPm ? "EEE d MMM h:mm a" : "EEE d MMM H:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public void setIsAmPm(boolean isAmPm) {
        this.amPm = isAmPm;
        dateText.setText(displayed());
    }

    public void setStepMinutes(int minutes) {
        this.stepMinutes = Math.max(1, minutes);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
