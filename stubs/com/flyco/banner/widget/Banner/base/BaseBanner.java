/* Stand-in for FlycoBanner's BaseBanner (library not served here): only what the app and its subclass use. */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout holding a ViewPager with one page per item of mDatas (the page view comes from
 * onCreateItemView) and, at the bottom, the indicator view from onCreateIndicator, which is told
 * the current page through setCurrentIndicator. E is the item type, T the subclass (setSource
 * returns it for chaining). Pages do not turn by themselves.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    protected List<E> mDatas = new ArrayList<E>();
    private final ViewPager viewPager;
    private OnItemClickL onItemClickL;
    private View indicator;

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new Pages());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view of page position (mDatas.get(position)). */
    public abstract View onCreateItemView(int position);

    /** The indicator shown at the bottom, or null for none. Called by startScroll. */
    public abstract View onCreateIndicator();

    /** Tells the indicator that page position is now shown. */
    public abstract void setCurrentIndicator(int position);

    /** Replaces the items (the list is copied) and rebuilds the pages. */
    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list != null ? new ArrayList<E>(list) : new ArrayList<E>();
        viewPager.getAdapter().notifyDataSetChanged();
        return (T) this;
    }

    /** Shows the items: (re)creates the indicator and marks the current page. */
    public void startScroll() {
        if (indicator != null) {
            removeView(indicator);
        }
        indicator = onCreateIndicator();
        if (indicator != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            addView(indicator, lp);
        }
        if (!mDatas.isEmpty()) {
            setCurrentIndicator(viewPager.getCurrentItem());
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = onCreateItemView(position);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickL != null) {
                        onItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /** Every page is rebuilt when the items change. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
