/*
 * Draws the popup over a highlighted bar, showing the date of the matching item in allItems and
 * the bar's value run through the supplied formatter. The chart calls refreshContent to fill the
 * text and getOffset to place it. The item list and period must match those used to build the
 * chart, because an entry's x is used as the list index.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.BarChartUtls;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.Models.BarChartModel;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.ArrayList;

import utils.Methods;

/**
 * Custom implementation of the MarkerView.
 */
public class XYMarkerView extends MarkerView {

    private final TextView tvContent;
    private final ValueFormatter xAxisValueFormatter;
    private final DecimalFormat format;
    ArrayList<BarChartModel.Datum> allItems = new ArrayList<>();
    String period = "";

    public XYMarkerView(Context context, ValueFormatter xAxisValueFormatter, String period, ArrayList<BarChartModel.Datum> allItems) {
        super(context, R.layout.custom_marker_view);

        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = findViewById(R.id.tvContent);
        format = new DecimalFormat("###.0");
        this.period = period;
        this.allItems = allItems;
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The text is set before the superclass call, which measures and lays out the view, so the
        // popup's size fits the new text.
        tvContent.setText(getOutput(e));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the popup left by half its width and up by its full height, so it sits centred
        // just above the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public String getOutput(Entry e) {
        Log.wtf("getOutput", allItems.get((int) e.getX()).getDate() + " / " + e.toString());
        // Any period other than these three yields an empty popup.
        if (period.equals("Weekly") || period.equals("Monthly")) {
            return String.format("Day: %s , Tip: %s", Methods.getDayNameWithDateFromDate(allItems.get((int) e.getX()).getDate()), xAxisValueFormatter.getFormattedValue(e.getY()));
        } else if (period.equals("Yearly")) {
            return String.format("Month: %s , Tip: %s", Methods.getMonthNameFromDate(allItems.get((int) e.getX()).getDate()), xAxisValueFormatter.getFormattedValue(e.getY()));
        }
        return "";
    }
}
