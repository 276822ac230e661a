package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.PASSWORD;
import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.dialogText;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.signUp;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {
    private String barberCode;

    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
        signUp(install(), "sam@shop.test", null);
        // Read now because newPhone clears Constant.appObj; the code is compared after sign-in and
        // used to sign a client up to this barber.
        barberCode = Constant.appObj.getBarberNumber();
        TestSupport.newPhone();
    }

    /** From a new install's sign-up screen to the login screen, then sign in. */
    private ActivityLogin logIn(String email, String password) throws InterruptedException {
        // A fresh install opens on sign-up, so the login screen is reached through its
        // back-to-sign-in button.
        click(install(), R.id.btnBackTosignIn);
        ActivityLogin login = next(ActivityLogin.class);
        type(login, R.id.editEmail, email);
        type(login, R.id.editPassword, password);
        click(login, R.id.btnSignIn);
        settle();
        // The login screen is returned even when sign-in fails, so tests can check that it stayed
        // open.
        return login;
    }

    @Test
    public void theRightPasswordOpensHomeWithTheStoredProfile() throws Exception {
        logIn("sam@shop.test", PASSWORD);

        // next asserts that the home screen was the next screen started, which is the proof that
        // sign-in succeeded.
        next(Testing.class);
        assertTrue(Constant.appObj.isLogin());
        assertTrue(Constant.appObj.isBarber());
        assertEquals("Sam Cutter", Constant.appObj.getName());
        assertEquals(barberCode, Constant.appObj.getBarberNumber());
        // The server keeps the token sent with the sign-in, which must equal this install's
        // Firebase token.
        assertEquals(Accounts.field(server(), "sam@shop.test", "device_token"), TestSupport.token());
    }

    @Test
    public void withoutAPushTokenYetTheSignInIsSentAnyway() throws Exception {
        ActivitySignupTest.pushService(false);
        try {
            logIn("sam@shop.test", PASSWORD);
        } finally {
            // Restored in finally so a failing sign-in does not leave the setting off for later
            // tests.
            ActivitySignupTest.pushService(true);
        }

        next(Testing.class);
        assertTrue(Constant.appObj.isLogin());
        // An empty stored token shows the request went out without one.
        assertEquals("", Accounts.field(server(), "sam@shop.test", "device_token"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        ActivityLogin login = logIn("sam@shop.test", "not-the-password");

        assertEquals("Wrong password", lastToast());
        assertFalse(login.isFinishing());
        // The app object the splash created stays signed out.
        assertFalse(Constant.appObj.isLogin());
    }

    @Test
    public void aBlockedClientSeesTheBlockDialog() throws Exception {
        // Signs the client up on this phone; after blocking, another newPhone forces a fresh
        // sign-in.
        signUp(install(), "kim@mail.test", barberCode);
        Accounts.block(server(), "kim@mail.test");
        TestSupport.newPhone();

        ActivityLogin login = logIn("kim@mail.test", PASSWORD);

        // A blocked account is reported in a dialog, not a toast.
        assertTrue(dialogText().contains("Your account is deactivated"));
        assertFalse(login.isFinishing());
        assertFalse(Constant.appObj.isLogin());
    }
}
