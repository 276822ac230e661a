/*
 * Hosts the main screen inside a left-side slide menu with Home, Edit Profile and Log Out entries,
 * and swaps fragments into the content area as entries are chosen. The first fragment depends on
 * whether the cached user object in Constant.appObj has a cell number: without one the user lands
 * on Edit Profile and Home stays blocked. On start it also fetches the image allowance from the
 * server and stores it on that user object inside a Realm transaction. Logging out clears the task
 * and returns to the login screen.
 */
package com.taltevan.ccbc.ui.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.ResideMenu.ResideMenu;
import com.taltevan.ccbc.ui.ResideMenu.ResideMenuItem;
import com.taltevan.ccbc.ui.fragment.EditProfileFragment;
import com.taltevan.ccbc.ui.fragment.HomeFragment;
import com.taltevan.ccbc.ui.fragment.SettingsPageOne;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.RealmSingleton;
import singleton.VolleySingleton;

import utils.Constant;
import utils.Methods;
import utils.WebServices;

public class ActivityHome extends AppCompatActivity implements View.OnClickListener {
    private ResideMenu resideMenu;
    private ActivityHome mContext;
    private TextView mTvUserName, mTvEmail;
    private ResideMenuItem mMenuHome, mMenuMyProfile, mMenuLogout;
    private String TAG = getClass().getSimpleName();
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.e("abc","HONe");

        mContext = this;

        Toolbar toolbar = Methods.setActionBar(this, "Home");
        toolbar.setNavigationIcon(R.drawable.icon_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay over the menu as it opens.
                Methods.hideSoftKeyboard(mContext, v);
                resideMenu.openMenu(ResideMenu.DIRECTION_LEFT);
            }
        });

        tv_title = toolbar.findViewById(R.id.tv_title);

        initResideMenu();
        // A non-empty cell number marks a completed profile; onClick uses the same test to gate
        // the Home entry.
        if (Constant.appObj.getCellNumber().length() > 0) {
            Methods.attachFragment(ActivityHome.this, new HomeFragment(), R.id.content_main, true);
            tv_title.setText("Home");
        } else {
            Methods.attachFragment(ActivityHome.this, new EditProfileFragment(), R.id.content_main, false);
            tv_title.setText("Edit Profile");
        }
        // Runs after the first fragment is attached. The request is asynchronous and its result
        // only updates the stored image limit.
        doCallForGETImageCounts();

    }

    private void initResideMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.updated_splash_screen);
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.6f);
        String titles[] = {"Home", "Edit Profile", "Log Out"};

        mMenuHome = new ResideMenuItem(this, titles[0]);
        mMenuMyProfile = new ResideMenuItem(this, titles[1]);
        mMenuLogout = new ResideMenuItem(this, titles[2]);

        mMenuHome.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuHome, ResideMenu.DIRECTION_LEFT);
        mMenuMyProfile.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuMyProfile, ResideMenu.DIRECTION_LEFT);
        mMenuLogout.setOnClickListener(this);
        resideMenu.addMenuItem(mMenuLogout, ResideMenu.DIRECTION_LEFT);

        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);

        // Reads text views out of the menu's left panel, so it runs only after the menu has been
        // built and attached.
        loadProfileData();
    }

    @Override
    public void onClick(View v) {
        // Items are matched by reference against the three stored menu fields, so each must be the
        // same object registered with this listener.
        if (v == mMenuHome) {
            // An empty cell number means the profile is incomplete, so Home is refused and the
            // menu stays open.
            if (Constant.appObj.getCellNumber().length() == 0) {
                Methods.showToast(mContext, "Please first complete your profile");
            } else {
                Methods.attachFragment(ActivityHome.this, new HomeFragment(), R.id.content_main, false);
                resideMenu.closeMenu();
                tv_title.setText("Home");
            }
        } else if (v == mMenuMyProfile) {
            Methods.attachFragment(ActivityHome.this, new EditProfileFragment(), R.id.content_main, false);
            resideMenu.closeMenu();
            tv_title.setText("Edit Profile");
        } else if (v == mMenuLogout) {
            Methods.Confirmation_Message("Logout", "Are you sure you want to logout?", mContext, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Methods.Logout(mContext);
                    Intent i = new Intent(new Intent(mContext, ActivityLogin.class));
                    // NEW_TASK with CLEAR_TASK drops this activity and every other in the task, so
                    // back from the login screen cannot return here; isLogout goes along as a
                    // boolean extra.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("isLogout", true);
                    mContext.startActivity(i);
                    finish();
                }
            });

        }
    }

    private void loadProfileData() {
        mTvUserName = resideMenu.getLeftMenuView().findViewById(R.id.tv_userName);
        mTvEmail = resideMenu.getLeftMenuView().findViewById(R.id.tv_userEmail);

        setUserData();
    }

    private void setUserData() {
        mTvUserName.setText(Constant.appObj.getName());
        mTvEmail.setText(Constant.appObj.getEmail());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A single back press (not a held key) sends the task to the background, which keeps this
        // activity alive. Returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Fetches the per-user image allowance. Errors are ignored, and Volley's default retry policy
     * applies because none is set here.
     */
    private void doCallForGETImageCounts() {

        StringRequest req = new StringRequest(Request.Method.GET, WebServices.getCallForImageDetails(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Realm realM = RealmSingleton.getRealM(mContext);
                try {
                    JSONObject object = new JSONObject(response);

                    if (object.getInt("code") == 200) {
                        JSONArray profileArr = object.getJSONArray("Profile");
                        // Only the first element of the Profile array is read; an empty array
                        // throws JSONException, which is caught.
                        JSONObject profileObj = profileArr.getJSONObject(0);

                        realM.beginTransaction();
                        // A missing num_of_images falls back to 20. A non-numeric value throws
                        // NumberFormatException after the transaction has begun. The finally block
                        // still commits that open transaction, so the Realm is not left
                        // mid-transaction.
                        Constant.appObj.setImageLimit(Integer.parseInt(profileObj.optString("num_of_images", "20")));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();

                } finally {
                    if (realM.isInTransaction()) {
                        realM.commitTransaction();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        VolleySingleton.getInstance(mContext).addToRequestQueue(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "Menu selected");
        // Every options item, whatever its id, opens the settings fragment in homeContainer, not
        // the content_main container that the menu entries use.
        tv_title.setText("Settings");
        Methods.attachFragment(ActivityHome.this, new SettingsPageOne(), R.id.homeContainer, true);
        return true;
    }

    /**
     * Public method that sets the toolbar title to Appointment. tv_title is assigned in onCreate,
     * so calls must come after it.
     */
    public void setTextTv() {
        tv_title.setText("Appointment");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
