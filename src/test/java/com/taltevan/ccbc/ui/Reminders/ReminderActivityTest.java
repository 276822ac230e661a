/*
 * Checks that a barber's reminder choice reaches both the server account and the shared app
 * object, and that a newly built reminder screen shows that choice checked. The click, settle and
 * both asserts must run before the second screen is built, since that screen reads the saved value
 * back.
 */
package com.taltevan.ccbc.ui.Reminders;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.taltevan.ccbc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    @Test
    public void theChosenReminderIsSavedAndCheckedWhenOpenedAgain() throws Exception {
        barberAtHome("sam@shop.test");
        ReminderActivity screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        withText(screen.getWindow().getDecorView(), "1 hour").performClick();
        settle();
        // The radio labelled 1 hour is stored as the minute count 60, in the server's
        // reminder_time field and on Constant.appObj alike.
        assertEquals("60", Accounts.field(server(), "sam@shop.test", "reminder_time"));
        assertEquals("60", Constant.appObj.getReminder());

        // A new screen instance, not the clicked one, shows that the checked state is read back
        // from stored data.
        screen = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        assertTrue(((RadioButton) withText(screen.getWindow().getDecorView(), "1 hour")).isChecked());
    }
}
