/* Stand-in for MPAndroidChart's Description (library not served here): only what the app calls. */
package com.github.mikephil.charting.components;

/** The chart's description text. The stand-in chart never draws one. */
public class Description extends ComponentBase {
}
