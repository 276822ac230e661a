/* Stand-in for MPAndroidChart's IBarDataSet (library not served here): only what the app and the stand-in BarChart use. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** A series of bars drawn in one colour. */
public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();
}
