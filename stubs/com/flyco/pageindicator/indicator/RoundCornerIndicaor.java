/* Stand-in for FlycoPageIndicator's RoundCornerIndicaor (library not served here): only what the app calls. */
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A row of round dots, one per page, the current page's dot opaque white and the others faded. */
public class RoundCornerIndicaor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dot;
    private int count;
    private int current;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener follower = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentItem(position);
        }
    };

    public RoundCornerIndicaor(Context context) {
        this(context, null);
    }

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dots here have a fixed size and gap and fixed colours, and XML attributes are
        // ignored, whereas the library's indicator reads its size, gap, corner and colours from
        // its own styleable attributes.
        dot = 6f * context.getResources().getDisplayMetrics().density;
    }

    /** Follows the pager's page changes; realCount is the number of dots. */
    public void setViewPager(ViewPager vp, int realCount) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(follower);
        }
        viewPager = vp;
        count = Math.max(0, realCount);
        current = Math.min(vp.getCurrentItem(), Math.max(0, count - 1));
        vp.addOnPageChangeListener(follower);
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        current = item;
        if (viewPager != null && viewPager.getCurrentItem() != item && item >= 0 && item < count) {
            viewPager.setCurrentItem(item);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count > 0 ? dot * (2 * count - 1) : 0) + getPaddingLeft() + getPaddingRight();
        int height = (int) dot + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count > 0 ? dot * (2 * count - 1) : 0;
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - dot) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            float x = left + i * 2 * dot;
            canvas.drawRoundRect(x, top, x + dot, top + dot, dot / 2f, dot / 2f, paint);
        }
    }
}
