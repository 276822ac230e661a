/*
 * Runs the multi-step booking screen: a ViewPager of pages from ViewPagerAdapter, linked to a
 * TabLayout whose tabs use custom views from the same adapter. Each time a tab becomes selected,
 * the listener reads booking flags in the shared Singleton (service, provider, date chosen, today
 * or walk-in). If an earlier step is missing, it shows a dialog whose first handler sends the user
 * back to an earlier tab and whose second closes the activity. ChangeServcie moves the flow by
 * rebuilding the pages and selecting a tab. Selecting a tab fires the same listener, so these
 * moves pass the same checks.
 */
package com.taltevan.ccbc.ui.Appointment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.BaseActivity;
import com.taltevan.ccbc.ui.Adapter.ViewPagerAdapter;
import com.taltevan.ccbc.ui.fragment.ConfirmFragment;
import com.google.android.material.tabs.TabLayout;

import singleton.Singleton;

import utils.Methods;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    private String TAG  = getClass().getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private Toolbar toolbar;
    private LinearLayout backAppt;
    private AppointmentActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);

        toolbar = findViewById(R.id.toolbar_top_1);
        backAppt = toolbar.findViewById(R.id.backAppt);
        // The adapter gets the support fragment manager and this activity. It supplies the pages
        // and, through getTabView, each tab's custom view.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        backAppt.setOnClickListener(this);

        // TabLayoutOnPageChangeListener moves the tab indicator as the user swipes between pages.
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        }
        if (tabLayout != null) {
            // setupWithViewPager rebuilds the tabs from the adapter, so the custom views have to
            // be set after it. Set earlier, they would be lost with the replaced tabs.
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) tab.setCustomView(adapter.getTabView(i));
            }
        }

        // Runs whenever a tab becomes selected, whether by touch, by swipe or by a select() call
        // in this class. Only positions 1 to 4 are checked; position 0 and any other position open
        // without a prompt.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.v(TAG, String.valueOf(tab.getPosition()));

                switch (tab.getPosition() ) {
                    case 0: {
                        break;

                    }
                    case 1: {
                        Log.i(TAG, "service selected1: " + Singleton.getInstance().getServcieNameSelected());
                        Log.i(TAG, "Position is 1");
                        Log.i(TAG, "Value of fragment1:" + Singleton.getInstance().getServiceSelected());
                        Log.i(TAG, "Value of serviceItem:" + Singleton.getInstance().getServcieNameSelected());


                        // Tab 1 needs a service already picked, whatever the provider flag says.
                        if (!Singleton.getInstance().getServcieNameSelected()) {

                            // The first listener returns to tab 0 and the second closes the
                            // booking screen. Selecting tab 0 fires this listener again, but case
                            // 0 does nothing, so the prompt cannot loop.
                            Methods.Confirmation_Message("Appointment", "Please select service first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    tabLayout.getTabAt(0).select();

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });
                        } else {
                            Log.i(TAG, "service selected: " + Singleton.getInstance().getServcieNameSelected());

                        }


                        break;
                    }
                    case 2: {
                        Log.e(TAG, "Position is 2");
                        Log.i(TAG, String.valueOf(Singleton.getInstance().getServcieNameSelected()));

                        // Unlike tab 1, tabs 2 to 4 only prompt when a provider is chosen but no
                        // service is. With the provider flag unset, the page opens freely.
                        if (Singleton.getInstance().getProviderSelected() && !Singleton.getInstance().getServcieNameSelected()) {


                            Methods.Confirmation_Message("Appointment", "Please select service first!",
                                    AppointmentActivity.this,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            tabLayout.getTabAt(0).select();

                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    });

                        }


                        break;


                    }
                    case 3: {
                        Log.e(TAG, "Position is 3");
                        Log.i(TAG, String.valueOf(Singleton.getInstance().getDateServiceSelected()));

                        if (Singleton.getInstance().getProviderSelected() && !Singleton.getInstance().getServcieNameSelected()) {


                            Methods.Confirmation_Message("Appointment", "Please select service first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    tabLayout.getTabAt(0).select();

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });

                        } else if (!Singleton.getInstance().getDateServiceSelected()) {

                            if (Singleton.getInstance().getBarberToday() || Singleton.getInstance().getBarberWalkIn()) {
                                // Tab 3 is already selected here, so select() fires
                                // onTabReselected, which is empty. The page stays open with no
                                // prompt.
                                tabLayout.getTabAt(3).select();
                            } else {
                                // The first listener goes back to tab 2 to choose a time; the
                                // second closes the screen.
                                Methods.Confirmation_Message("Appointment", "Please select service time first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        tabLayout.getTabAt(2).select();

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                });
                            }
                        } else {
                            Log.e(TAG, "date time" + Singleton.getInstance().getDateServiceSelected());
                            Log.i(TAG, "service time selected");
                        }


                        break;


                    }
                    case 4: {
                        Log.e(TAG, "Position is 4");
                        Log.i(TAG, String.valueOf(Singleton.getInstance().getServcieNameSelected()));
                        if (Singleton.getInstance().getProviderSelected() && !Singleton.getInstance().getServcieNameSelected()) {


                            Methods.Confirmation_Message("Appointment", "Please select service first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    tabLayout.getTabAt(0).select();

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            });

                        }

                        break;


                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Rebuilds the pages, then moves to the tab at position. Position must be a valid tab index,
     * since getTabAt returns null otherwise. The move runs through the onTabSelected checks, so a
     * tab whose earlier steps are missing still shows its prompt.
     */
    public void ChangeServcie(int position) {
        Log.i(TAG, String.valueOf(Singleton.getInstance().getServcieNameSelected()));
        // pages that had no view before the service was picked are made again
        adapter.notifyDataSetChanged();
        tabLayout.getTabAt(position).select();
    }

    /**
     * Moves to the tab at position and passes the onTabSelected checks like ChangeServcie, but
     * without rebuilding the pages.
     */
    public void ChangeServcieForPositionFour(int position, String comments){
        Bundle bundle = new Bundle();
        bundle.putString("comments", comments);

        // set Fragment class arguments
        ConfirmFragment fragobj= new ConfirmFragment();
        fragobj.setArguments(bundle);

        tabLayout.getTabAt(position).select();
    }


    /**
     * Back closes this activity directly, without calling the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // The view is matched by identity against the toolbar's back view; clicks from any other
        // view are ignored.
        if (view == backAppt) {
            finish();
        }
    }

}
