/* Stand-in for MPAndroidChart's BarData (library not served here): only what the app calls. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a bar chart and the bar width (a fraction of one x slot). The value text
 * settings are accepted but unused: the stand-in chart draws no value labels.
 */
public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<IBarDataSet>();
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    /** Nothing is cached, so there is nothing to recompute. */
    public void notifyDataChanged() {
    }
}
