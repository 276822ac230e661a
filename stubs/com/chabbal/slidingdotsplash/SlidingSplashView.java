/* Stand-in for SlidingDotsSplash's SlidingSplashView (library not served here): only what the app calls. */
package com.chabbal.slidingdotsplash;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A FrameLayout holding a ViewPager with one full-size image per page. The images are the
 * drawables of the array resource given in XML as app:imageResources (read by attribute name,
 * since stand-ins have no R class). No dots are drawn.
 */
public class SlidingSplashView extends FrameLayout {
    private final ViewPager viewPager;
    private int[] images = new int[0];

    public SlidingSplashView(Context context) {
        this(context, null);
    }

    public SlidingSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("imageResources".equals(attrs.getAttributeName(i))) {
                    int arrayId = attrs.getAttributeResourceValue(i, 0);
                    if (arrayId != 0) {
                        TypedArray array = getResources().obtainTypedArray(arrayId);
                        images = new int[array.length()];
                        for (int j = 0; j < images.length; j++) {
                            images[j] = array.getResourceId(j, 0);
                        }
                        array.recycle();
                    }
                }
            }
        }
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(images[position]);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }
}
