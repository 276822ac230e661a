/*
 * Formats chart values with digit grouping and one decimal, adding the suffix to value labels and
 * to positive y-axis labels only.
 */
package com.taltevan.ccbc.ui.PaymentNotifcation.BarChartUtls;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix = "";

    public MyValueFormatter(String suffix) {
        // For example, 1234.56 becomes 1,234.6 in a locale that uses comma grouping.
        mFormat = new DecimalFormat("###,###,###,##0.0"); // use one decimal
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        if (axis instanceof XAxis) {
            return mFormat.format(value);
        } else if (value > 0) {
            return mFormat.format(value) + suffix;
        } else {
            return mFormat.format(value);
        }
    }
}
