package com.taltevan.ccbc.ui.PaymentNotifcation.Activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.PaymentNotifcation.Fragments.ClientsFragment;
import com.taltevan.ccbc.ui.PaymentNotifcation.Fragments.NotificationsFragment;
import com.taltevan.ccbc.ui.PaymentNotifcation.Fragments.RevenueFragment;

import utils.Constant;

/**
 * Revenue report screen, opened from the settings page with no extras: the revenue, payment
 * notifications and clients fragments as tabs. Only the tab shown is resumed, and the revenue tab
 * fetches its totals and chart each time it shows.
 */
public class MainPaymentNotiActivity extends AppCompatActivity {

    private static final String[] TITLES = {"Revenue", "Notifications", "Clients"};
    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_payment_noti);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof RevenueFragment) ((RevenueFragment) f).selectFromViewPager();
            }
        }, false);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new RevenueFragment() : position == 1 ? new NotificationsFragment() : new ClientsFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /** Back from a payment's details (a refund, say): the payments are fetched again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationsFragment) ((NotificationsFragment) f).getClientNotification(Constant.appObj.getBarberNumber());
        }
    }
}
