/* Stand-in for MPAndroidChart's BarEntry (library not served here): only what the app calls. */
package com.github.mikephil.charting.data;

/** One bar: x is the bar's slot on the x-axis, y its height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
