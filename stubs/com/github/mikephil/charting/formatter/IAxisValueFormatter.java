/* Stand-in for MPAndroidChart's IAxisValueFormatter (library not served here): the app only names it. */
package com.github.mikephil.charting.formatter;

/** Marker interface: axis labels come from ValueFormatter.getAxisLabel. */
public interface IAxisValueFormatter {
}
