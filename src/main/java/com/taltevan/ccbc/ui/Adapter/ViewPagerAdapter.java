package com.taltevan.ccbc.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.fragment.ConfirmFragment;
import com.taltevan.ccbc.ui.fragment.DateFragment;
import com.taltevan.ccbc.ui.fragment.InfoFragment;
import com.taltevan.ccbc.ui.fragment.ServiceFragment;

/**
 * The booking steps of AppointmentActivity, one page per tab: 0 service (ServiceFragment), 1 date
 * and time (DateFragment), 2 info (InfoFragment), 3 confirm (ConfirmFragment). getTabView gives
 * each tab its label.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Service", "Date", "Info", "Confirm"};
    private Context context;

    public ViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ServiceFragment();
        } else if (position == 1) {
            return new DateFragment();
        } else if (position == 2) {
            return new InfoFragment();
        } else if (position == 3) {
            return new ConfirmFragment();
        }
        return new Fragment();
    }

    /**
     * The date and confirm pages build no view until a service is picked; such a page is made
     * again when AppointmentActivity moves to a tab.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return ((Fragment) object).getView() == null ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    public View getTabView(int position) {
        TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        tab.setText(TITLES[position]);
        return tab;
    }
}
