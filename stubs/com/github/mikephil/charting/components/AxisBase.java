/* Stand-in for MPAndroidChart's AxisBase (library not served here): only what the app calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis. The stand-in chart draws only x labels (one per bar, from the value formatter) and
 * always starts bars at zero, so the line, grid, count and range settings are accepted and ignored.
 */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setGranularity(float granularity) {
    }
}
