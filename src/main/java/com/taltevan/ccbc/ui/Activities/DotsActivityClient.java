package com.taltevan.ccbc.ui.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.chabbal.slidingdotsplash.SlidingSplashView;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import io.realm.Realm;

import singleton.RealmSingleton;

import utils.Constant;

/**
 * Client tutorial pager. Reaching page index 6 marks the tutorial as seen and opens Testing with
 * fromCalendar set to "1".
 */
public class DotsActivityClient extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private Realm mRealm;   //get Realm DB
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dots_client);

        mRealm = RealmSingleton.getRealM(this);

        SlidingSplashView splashScreen = findViewById(R.id.splashTutorialClient);
        splashScreen.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // i is the index of the first visible page, so this needs at least 7 pages. The check runs
        // on every scroll callback; once the screen is finishing, Testing has been opened already.
        if(i>=6 && !isFinishing())
        {
            // The tutorial flag is changed inside a Realm write transaction. The commit is guarded
            // so it only runs while a transaction is open.
            mRealm.beginTransaction();
            Constant.appObj.setTutorialVisible(false);
            if (mRealm.isInTransaction()) {
                mRealm.commitTransaction();
            }
            Intent in =new Intent(DotsActivityClient.this, Testing.class);
            in.putExtra("fromCalendar","1");
            startActivity(in);
            finish();
        }
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
