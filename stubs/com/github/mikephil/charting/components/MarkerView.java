/* Stand-in for MPAndroidChart's MarkerView (library not served here): only what the app calls. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A popup drawn by the chart over a tapped bar. It inflates the given layout into itself;
 * subclasses update their views in refreshContent and then call super, which sizes the marker.
 */
public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Accepted for compatibility: the stand-in chart itself keeps the marker inside its bounds. */
    public void setChartView(BarChart chart) {
    }

    /** Measures and lays out the marker at its wrapped size, so it can be drawn off-window. */
    public void refreshContent(Entry e, Highlight highlight) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(unspecified, unspecified);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Where the marker's top-left corner goes, relative to the top centre of the bar. */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
