package com.taltevan.ccbc.ui.ShopHours;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepThreeActivity;

/**
 * Shop hours screen. Opened from the settings page, and from tutorial step two with "showNext"
 * true; only then the Next view is shown, and it goes on to tutorial step three.
 */
public class ShopHourActivity extends AppCompatActivity {

    TextView nextShopHour;
    ShopHourActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_hour);
        mContext = this;

        nextShopHour = (TextView) findViewById(R.id.nextShopHour);
        if (getIntent().getBooleanExtra("showNext", false)) {
            nextShopHour.setVisibility(View.VISIBLE);
        } else {
            nextShopHour.setVisibility(View.GONE);
        }

        nextShopHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, StepThreeActivity.class));
            }
        });
    }
}
