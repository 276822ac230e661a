/* Stand-in for MPAndroidChart's Entry (library not served here): only what the app calls. */
package com.github.mikephil.charting.data;

/** One chart value: x is the position on the x-axis, y the value. */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
