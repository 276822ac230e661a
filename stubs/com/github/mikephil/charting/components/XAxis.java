/* Stand-in for MPAndroidChart's XAxis (library not served here): only what the app calls. */
package com.github.mikephil.charting.components;

/** The x-axis. The stand-in chart always draws its labels below the bars. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
