package com.taltevan.ccbc.ui.Adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.squareup.picasso.Picasso;
import com.taltevan.ccbc.R;

import models.UserImages;

/**
 * Gallery slider of BioPhotosActivity (R.id.banner_circle): one page per photo, showing the
 * photo's local file when it has one, else its image URL. It has no indicator of its own; the
 * screen drives a separate RoundCornerIndicaor from getViewPager().
 */
public class AdpImageSlider extends BaseBanner<UserImages, AdpImageSlider> {

    public AdpImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.placeholder));

        UserImages item = mDatas.get(position);
        if (item.getBitMap() != null) {
            Picasso.with(getContext()).load(item.getBitMap()).into(imageView);
        } else if (item.getImgUrl() != null && item.getImgUrl().length() > 0) {
            Picasso.with(getContext()).load(item.getImgUrl()).into(imageView);
        }
        return imageView;
    }

    @Override
    public View onCreateIndicator() {
        return null;
    }

    @Override
    public void setCurrentIndicator(int position) {
        // No indicator of its own (see the class comment).
    }
}
