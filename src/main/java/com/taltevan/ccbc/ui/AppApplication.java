/*
 * Initializes Joda-Time for Android once per process, when the application object is created.
 */
package com.taltevan.ccbc.ui;

import android.app.Application;

import net.danlew.android.joda.JodaTimeAndroid;

public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
    }
}
