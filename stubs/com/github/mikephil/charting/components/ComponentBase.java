/* Stand-in for MPAndroidChart's ComponentBase (library not served here): only what the app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Shared state of chart parts: shown or not, and the text colour. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
