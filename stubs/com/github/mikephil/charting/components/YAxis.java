/* Stand-in for MPAndroidChart's YAxis (library not served here): only what the app calls. */
package com.github.mikephil.charting.components;

/** A y-axis. The stand-in chart scales bars to the highest value and draws no y labels. */
public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
    }
}
