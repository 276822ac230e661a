package com.taltevan.ccbc.ui.NavigationTesting;

import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.signUp;
import static com.taltevan.ccbc.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Activities.ActivityLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class TestingTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    @Test
    public void logOutClearsTheAppObjectAndARestartOpensSignUp() throws Exception {
        signUp(install(), "sam@shop.test", null);
        String code = Constant.appObj.getBarberNumber();
        TestSupport.newPhone();
        signUp(install(), "kim@mail.test", code);
        Testing home = next(Testing.class);
        settle();

        assertTrue(withText(home.getWindow().getDecorView(), "Log Out").performClick());
        clickDialogButton("Yes");

        next(ActivityLogin.class);
        assertTrue(home.isFinishing());
        assertFalse(Constant.appObj.isLogin());
        assertEquals("", Constant.appObj.getEmail());
        assertEquals("", Constant.appObj.getUserId());
        TestSupport.newProcess();
        install(); // the splash opens sign-up, not home
    }
}
