/*
 * Runs the subscription check with a freshly signed-up barber on the loyalty code screen. It
 * checks the prompt for an unpaid account and the absence of the prompt once the server marks the
 * account paid.
 */
package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.dialogText;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

/** The subscription check that every screen built on BaseActivity runs (here the barber's loyalty code screen). */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
        // Every test here starts with a barber who has just signed up and has not paid.
        signUp(install(), "sam@shop.test", null);
    }

    @Test
    public void anUnpaidBarberIsAskedToSubscribeAndNoLetsHimGoOn() throws Exception {
        LoyaltyCode screen = Robolectric.buildActivity(LoyaltyCode.class).setup().get();
        settle();

        assertTrue(dialogText().contains("Please Subscribe first!"));
        clickDialogButton("No");
        // After "No", the dialog text is empty, meaning no dialog is left showing, and the screen
        // stays open.
        assertEquals("", dialogText());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPaidBarberIsNotAsked() throws Exception {
        // The account is marked paid on the server before the screen opens, so the check finds it
        // paid.
        Accounts.markPaid(server(), "sam@shop.test");

        Robolectric.buildActivity(LoyaltyCode.class).setup();
        settle();

        assertFalse(dialogText().contains("Please Subscribe first!"));
    }
}
