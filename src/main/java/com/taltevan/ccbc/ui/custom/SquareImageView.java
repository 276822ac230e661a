/*
 * An image view that measures itself as a square whose side is the width it resolves to; the
 * height it was offered is dropped.
 */
package com.taltevan.ccbc.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass must run first, since getMeasuredWidth only holds a value after it; a
        // resolved width of 300 then gives a 300 by 300 view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); // This is the key that will make the height equivalent to its width
    }
}
