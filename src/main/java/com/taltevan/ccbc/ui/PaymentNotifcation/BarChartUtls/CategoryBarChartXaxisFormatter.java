/*
 * Turns a bar chart x position into a label from the entry at that index in the data list. The
 * period picks the helper: Weekly and Monthly each have their own date helper, and every other
 * period falls through to the month-name one.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.BarChartUtls;

import com.taltevan.ccbc.ui.PaymentNotifcation.Models.BarChartModel;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import utils.Methods;

public class CategoryBarChartXaxisFormatter extends ValueFormatter implements IAxisValueFormatter {
    ArrayList<BarChartModel.Datum> mValues;
    String period;

    public CategoryBarChartXaxisFormatter(ArrayList<BarChartModel.Datum> values, String period) {
        this.mValues = values;
        this.period = period;
    }

    @Override
    public String getFormattedValue(float value) {
        // Casting truncates, so 2.7 reads item 2; -1 or a value equal to the list size yields an
        // empty label.
        int val = (int) value;
        String label = "";
        if (val >= 0 && val < mValues.size()) {
            if (period.equals("Weekly")) {
                label = Methods.getDayNameFromDate(mValues.get(val).getDate());
            } else if (period.equals("Monthly")) {
                label = Methods.getDayFromDate(mValues.get(val).getDate());
            } else {
                label = Methods.getMonthNameFromDate(mValues.get(val).getDate());
            }
        } else
            label = "";
        return label;
    }
}
