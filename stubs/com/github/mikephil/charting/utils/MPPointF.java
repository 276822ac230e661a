/* Stand-in for MPAndroidChart's MPPointF (library not served here): only what the app calls. */
package com.github.mikephil.charting.utils;

/** A mutable x/y pair, used for marker offsets. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
