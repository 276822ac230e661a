/* Stand-in for HorizontalExpCalendar (library not served here; includes the app's own additions): only what the app calls. */
package com.mikesu.horizontalexpcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikesu.horizontalexpcalendar.common.Config;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * A one-week strip: "<", the seven days (Monday to Sunday) of the week holding
 * Config.selectionDate, and ">". Tapping a day selects it and reports onDateSelected; the arrows
 * move the strip a week and report onCalendarScroll with the new week's Monday. There is no
 * month view, so the strip is never expanded and onChangeViewPager is never reported.
 * isScroll() is true while the selection came from a tap on the strip (the host then scrolls its
 * list to it), false after arrows or handleManualDate.
 */
public class HorizontalExpCalendar extends LinearLayout {

    public interface HorizontalExpCalListener {
        void onCalendarScroll(DateTime dateTime);

        void onDateSelected(DateTime dateTime);

        void onChangeViewPager(Config.ViewPagerType viewPagerType);
    }

    private final TextView[] dayViews = new TextView[7];
    private HorizontalExpCalListener listener;
    private DateTime weekStart;
    private final boolean expanded = false;
    private boolean firstTime = true;
    private boolean scroll = false;

    public HorizontalExpCalendar(Context context) {
        this(context, null);
    }

    public HorizontalExpCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addView(arrow("\u2039", -1));
        for (int i = 0; i < 7; i++) {
            final int index = i;
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setPadding(0, 12, 0, 12);
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scroll = true;
                    onDayClick(weekStart.plusDays(index));
                }
            });
            dayViews[i] = day;
            addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(arrow("\u203a", 1));
        showWeekOf(Config.selectionDate != null ? Config.selectionDate : new DateTime());
    }

    private TextView arrow(String text, final int weeks) {
        TextView arrow = new TextView(getContext());
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        arrow.setPadding(16, 12, 16, 12);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll = false;
                weekStart = weekStart.plusWeeks(weeks);
                refresh();
                if (listener != null) {
                    listener.onCalendarScroll(weekStart);
                }
            }
        });
        return arrow;
    }

    private void showWeekOf(DateTime date) {
        weekStart = date.withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);
        refresh();
    }

    private void refresh() {
        DateTime selected = Config.selectionDate;
        for (int i = 0; i < 7; i++) {
            DateTime day = weekStart.plusDays(i);
            boolean isSelected = selected != null
                    && day.toLocalDate().equals(selected.toLocalDate());
            dayViews[i].setText(day.dayOfWeek().getAsShortText() + "\n" + day.getDayOfMonth());
            dayViews[i].setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            dayViews[i].setBackgroundColor(isSelected ? 0x33000000 : Color.TRANSPARENT);
        }
    }

    public void setHorizontalExpCalListener(HorizontalExpCalListener listener) {
        this.listener = listener;
    }

    /** Selects the day, shows its week and reports onDateSelected. */
    public void onDayClick(DateTime dateTime) {
        Config.selectionDate = dateTime;
        showWeekOf(dateTime);
        if (listener != null) {
            listener.onDateSelected(dateTime);
        }
    }

    /** Moves the selection to a day chosen by the host, without reporting it back. */
    public void handleManualDate(DateTime dateTime) {
        scroll = false;
        Config.selectionDate = dateTime;
        showWeekOf(dateTime);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public boolean isScroll() {
        return scroll;
    }
}
