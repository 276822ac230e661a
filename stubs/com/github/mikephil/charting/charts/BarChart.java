/* Stand-in for MPAndroidChart's BarChart (library not served here): only what the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A plain bar chart. Each entry is one solid bar in a one-unit x slot, scaled so that the highest
 * value fills the plot height; the x labels below come from the x-axis value formatter. Tapping a
 * bar shows the marker (if one is set) above it. Shadows, grid, zoom, legend, description and y
 * labels are not drawn; their setters are accepted.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private MarkerView marker;
    private BarEntry highlighted;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Drops the data (and any shown marker). */
    public void clear() {
        setData(null);
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    private float labelTextSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, getResources().getDisplayMetrics());
    }

    /** Plot bounds: {left, top, right, bottom}, leaving room for the x labels below. */
    private float[] plotArea() {
        float labelSpace = xAxis.isEnabled() ? labelTextSize() * 2f : 0f;
        return new float[] {getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - labelSpace};
    }

    /** {minX, maxX, maxY} over all entries, or null when there are none. */
    private float[] ranges() {
        if (data == null) {
            return null;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        boolean any = false;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
                any = true;
            }
        }
        return any ? new float[] {minX, maxX, maxY} : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] r = ranges();
        if (r == null) {
            return;
        }
        float[] area = plotArea();
        float slotWidth = (area[2] - area[0]) / (r[1] - r[0] + 1f);
        float halfBar = data.getBarWidth() * slotWidth / 2f;
        float plotHeight = area[3] - area[1];
        float markerX = 0f, markerY = 0f;

        for (IBarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float centre = area[0] + (e.getX() - r[0] + 0.5f) * slotWidth;
                // Negative values get a zero-height bar on the baseline in this stub, unlike
                // MPAndroidChart, which draws them downward from the zero line.
                float top = r[2] > 0f ? area[3] - Math.max(e.getY(), 0f) / r[2] * plotHeight : area[3];
                canvas.drawRect(centre - halfBar, top, centre + halfBar, area[3], paint);
                if (e == highlighted) {
                    markerX = centre;
                    markerY = top;
                }
            }
        }

        if (xAxis.isEnabled()) {
            ValueFormatter formatter = xAxis.getValueFormatter();
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(labelTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int x = (int) Math.ceil(r[0]); x <= r[1]; x++) {
                String label = formatter != null ? formatter.getAxisLabel(x, xAxis) : String.valueOf(x);
                float centre = area[0] + (x - r[0] + 0.5f) * slotWidth;
                canvas.drawText(label, centre, area[3] + labelTextSize() * 1.4f, paint);
            }
        }

        if (highlighted != null && marker != null) {
            MPPointF offset = marker.getOffset();
            float left = Math.max(0f, Math.min(markerX + offset.x, getWidth() - marker.getWidth()));
            float top = Math.max(0f, markerY + offset.y);
            canvas.save();
            canvas.translate(left, top);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** A tap on a bar's slot highlights that bar and refreshes the marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        performClick();
        float[] r = ranges();
        // With no marker set, a tap highlights nothing here, whereas MPAndroidChart highlights the
        // tapped bar by default whether or not a marker is set.
        if (r == null || marker == null) {
            return true;
        }
        float[] area = plotArea();
        float slotWidth = (area[2] - area[0]) / (r[1] - r[0] + 1f);
        float touchedX = r[0] + (event.getX() - area[0]) / slotWidth - 0.5f;
        highlighted = null;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (Math.abs(e.getX() - touchedX) <= 0.5f) {
                    highlighted = e;
                }
            }
        }
        if (highlighted != null) {
            marker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY()));
        }
        invalidate();
        return true;
    }
}
