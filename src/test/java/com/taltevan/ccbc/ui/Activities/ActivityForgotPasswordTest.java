package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.signUp;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityForgotPasswordTest {
    private ActivityForgotPassword screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
        signUp(install(), "sam@shop.test", null);
        // newPhone drops the saved profile and process state, so the account exists only on the
        // server, as it would for someone who cannot sign in on this device.
        TestSupport.newPhone();
        click(install(), R.id.btnBackTosignIn);
        click(next(ActivityLogin.class), R.id.btnForgotPassword);
        screen = next(ActivityForgotPassword.class);
        // Lets any request queued while the screen opened be answered, so each test starts with
        // nothing outstanding.
        settle();
    }

    @Test
    public void aKnownEmailGetsTheConfirmationAndTheScreenCloses() throws Exception {
        type(screen, R.id.editEmail, "sam@shop.test");
        click(screen, R.id.btnSend);
        settle();

        assertEquals("A new password has been sent to sam@shop.test", lastToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnknownEmailShowsTheServersMessage() throws Exception {
        type(screen, R.id.editEmail, "nobody@mail.test");
        click(screen, R.id.btnSend);
        settle();

        assertEquals("No account found for nobody@mail.test", lastToast());
        // A failed send leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
