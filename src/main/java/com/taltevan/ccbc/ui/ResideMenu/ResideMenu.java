package com.taltevan.ccbc.ui.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltevan.ccbc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app side menu. attachToActivity lays it over the activity's content, hidden; openMenu shows
 * it with the left menu (R.layout.residemenu_left: the user's name and email, then the items added
 * with addMenuItem) on the left, and a tap beside the menu or closeMenu hides it again. Swiping
 * does not open it.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private String TAG = getClass().getSimpleName();
    private View leftMenuView;
    private LinearLayout layoutLeftMenu;
    private float scaleValue = 0.5f;
    private List<Integer> disabledSwipeDirection = new ArrayList<>();

    public ResideMenu(Context context) {
        super(context);
        leftMenuView = LayoutInflater.from(context).inflate(R.layout.residemenu_left, this, false);
        layoutLeftMenu = leftMenuView.findViewById(R.id.layout_left_menu);
        addView(leftMenuView);

        setVisibility(View.GONE);
        // A tap beside the menu closes it; the menu itself is clickable, so taps on it stay there.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    /** Drawable resource shown behind the menu. */
    public void setBackground(int imageResource) {
        setBackgroundResource(imageResource);
    }

    /** Lays the (hidden) menu over the activity's content. Call after setContentView. */
    public void attachToActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** Adds a menu item at the end of the left menu. There is no right menu. */
    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        if (direction == DIRECTION_LEFT) {
            layoutLeftMenu.addView(menuItem);
        } else {
            Log.w(TAG, "no right menu; item not added");
        }
    }

    public void setSwipeDirectionDisable(int direction) {
        if (!disabledSwipeDirection.contains(direction)) {
            disabledSwipeDirection.add(direction);
        }
    }

    public void openMenu(int direction) {
        bringToFront();
        setVisibility(View.VISIBLE);
    }

    public void closeMenu() {
        setVisibility(View.GONE);
    }

    public View getLeftMenuView() {
        return leftMenuView;
    }
}
