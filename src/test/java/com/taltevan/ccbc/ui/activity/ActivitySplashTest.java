/*
 * Tests the splash screen's delayed routing. A fresh install creates the app object and opens
 * sign-up, a saved login survives a process restart and opens home, and leaving during the delay
 * starts nothing. Each test idles the main looper for two seconds to pass the delay.
 */
package com.taltevan.ccbc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Activities.ActivitySignup;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    @Test
    public void freshInstallCreatesTheAppObjectAndOpensSignUp() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNotNull(Constant.appObj);
        // The app object on a fresh install has object id 1 and is not logged in.
        assertEquals(1, Constant.appObj.getObjectId());
        assertFalse(Constant.appObj.isLogin());
        TestSupport.next(ActivitySignup.class);
    }

    @Test
    public void aSavedLoginOpensHomeAfterARestart() throws Exception {
        TestSupport.signUp(TestSupport.install(), "sam@shop.test", null);
        // The restart comes after sign-up, so the email checked below must outlast the process.
        TestSupport.newProcess();

        Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("sam@shop.test", Constant.appObj.getEmail());
        TestSupport.next(Testing.class);
    }

    @Test
    public void leavingTheSplashDuringItsDelayOpensNothing() {
        // Pausing and stopping before the delay ends means no activity has been started once the
        // two seconds pass.
        Robolectric.buildActivity(ActivitySplash.class).setup().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
