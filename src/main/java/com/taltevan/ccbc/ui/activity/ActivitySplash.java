/*
 * Decides the first screen after a two-second splash. It loads the Realm AppObj with objectId 1
 * into the shared Constant.appObj, then goes to Testing for a logged-in user and to the sign-up
 * screen otherwise. If no AppObj exists yet, it creates one first. onStop finishes the activity,
 * and the delayed task checks isFinishing, so nothing opens after the user leaves or after the
 * read fails.
 */
package com.taltevan.ccbc.ui.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.Activities.ActivitySignup;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import io.realm.Realm;

import models.AppObj;

import singleton.RealmSingleton;

import utils.Constant;
import utils.Methods;

public class ActivitySplash extends AppCompatActivity {
    private Realm realm;
    private ActivitySplash mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;

        realm = RealmSingleton.getRealM(mContext);
        try {
            // A failed read shows the error toast and finishes; the delayed task is still posted
            // but returns early.
            Constant.appObj = realm.where(AppObj.class).equalTo("objectId", 1).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            Methods.showToast(mContext, true);
            finish();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return; // left during the delay (onStop finishes), or the database could not be read
                }
                if (Constant.appObj == null) {
                    createAppObject();
                } else {
                    if (Constant.appObj.isLogin())  {
                        startActivity(new Intent(mContext, Testing.class));
                    } else {
                        navigateToLoginScreen();
                    }
                }
            }
        }, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.e("abc", "Stop");
        // Finishing on every stop keeps the splash out of the back stack once another screen
        // covers it.
        finish();
    }

    private void navigateToLoginScreen() {
        Intent intent = new Intent(mContext, ActivitySignup.class);
        // On API 21 and above, the logo view is shared with the next screen under the transition
        // name "logo".
        if (Build.VERSION.SDK_INT >= 21)
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(mContext, findViewById(R.id.logo), "logo").toBundle());
        else
            startActivity(intent);

    }


    /**
     * Create the app object with id =1 when application create for the first time!
     */

    private void createAppObject() {
        AppObj appObj = new AppObj();
        appObj.setObjectId(1);
        appObj.setLogin(false);
        realm.beginTransaction();
        // Creates the row with id 1, or overwrites it if it exists, and logs the user out.
        realm.copyToRealmOrUpdate(appObj);
        realm.commitTransaction();
        // Re-querying gives the Realm-managed copy, so later setters, such as those in sign-up,
        // write to the stored object.
        Constant.appObj = realm.where(AppObj.class).equalTo("objectId", 1).findFirst();
        navigateToLoginScreen();
    }

}
