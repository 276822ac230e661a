/* Stand-in for MPAndroidChart's Highlight (library not served here): only what the app calls. */
package com.github.mikephil.charting.highlight;

/** The value the user touched, handed to the marker with its entry. */
public class Highlight {
    private final float x;
    private final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
