package com.taltevan.ccbc.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.chabbal.slidingdotsplash.SlidingSplashView;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepOneActivity;

/**
 * Barber tutorial pager. Scrolling to page index 10 moves on to StepOneActivity with fromCalendar
 * set to "3".
 */
public class DotsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    String barberCode="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dots);
        // The extras may be absent, in which case barberCode stays empty.
        if(getIntent().getExtras()!=null){
            barberCode=getIntent().getExtras().getString("barberCode");
        }

        SlidingSplashView splashScreen = findViewById(R.id.splashTutorial);
        splashScreen.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

        Log.d("OnPageScrolled",String.valueOf(i));

        // i is the index of the first visible page, so the pager needs at least 11 pages for this
        // handoff to happen. The check runs on every scroll callback; once the screen is finishing,
        // step one has been opened already.
        if(i>=10 && !isFinishing())
        {


            Intent in =new Intent(DotsActivity.this, StepOneActivity.class);
            in.putExtra("fromCalendar","3");
            startActivity(in);
            finish();

        }

    }

    @Override
    public void onPageSelected(int i) {
        Log.d("OnPageSelected",String.valueOf(i));

    }

    @Override
    public void onPageScrollStateChanged(int i) {
        Log.d("PageScrollStateChanged",String.valueOf(i));
    }
}
