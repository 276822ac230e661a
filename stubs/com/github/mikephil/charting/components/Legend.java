/* Stand-in for MPAndroidChart's Legend (library not served here): only what the app calls. */
package com.github.mikephil.charting.components;

/** The chart's legend. The stand-in chart never draws one. */
public class Legend extends ComponentBase {
}
