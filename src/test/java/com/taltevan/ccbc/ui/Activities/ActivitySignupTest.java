/*
 * Robolectric tests drive both sign-up screens through the shared TestSupport helpers and check
 * the outcome in three places: the toast, the next activity started, and the app object in
 * Constant, along with the account fields the test server holds. A typical test installs a screen
 * and fills the form with type and click, or all at once with signUp, then lets requests finish
 * with settle. When a test needs a second account, it calls newPhone between sign-ups so that the
 * second sign-up comes from another device. The push-token tests switch the push service off with
 * pushService(false). That flag is static, so tearDown switches it back on after every test.
 */
package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.signUp;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.firebase.iid.FirebaseInstanceId;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ActivitySignupTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    @After
    public void tearDown() throws Exception {
        // This runs even when a test fails partway. Without it, a test that called
        // pushService(false) would leave every later test with no push token.
        pushService(true);
    }

    @Test
    public void barberSignsUpAndOpensTheTutorial() throws Exception {
        ActivitySignup screen = install();
        // A null barber code makes a barber account. Passing a code instead makes a client of that
        // barber, as the next test does.
        signUp(screen, "sam@shop.test", null);

        // The sign-up screen closes itself, and the tutorial screen is the next one started.
        assertTrue(screen.isFinishing());
        next(DotsActivity.class);
        assertTrue(Constant.appObj.isLogin());
        assertTrue(Constant.appObj.isBarber());
        // The barber number the app keeps must be the one the server assigned, which is read back
        // from the stored account.
        assertEquals(Accounts.field(server(), "sam@shop.test", "barber_number"), Constant.appObj.getBarberNumber());
        assertNotNull(TestSupport.token());
        // The token the device obtained must be the one stored on the account, so the server holds
        // this device's token.
        assertEquals(TestSupport.token(), Accounts.field(server(), "sam@shop.test", "device_token"));
    }

    @Test
    public void clientSignsUpWithTheCodeOfABarberAndOpensHome() throws Exception {
        // The barber signs up only to obtain a code for the client. newPhone then switches to
        // another device before a second screen is installed.
        signUp(install(), "sam@shop.test", null);
        String code = Constant.appObj.getBarberNumber();
        TestSupport.newPhone();
        ActivitySignup screen = install();

        signUp(screen, "kim@mail.test", code);

        next(Testing.class);
        assertFalse(Constant.appObj.isBarber());
        assertEquals("kim@mail.test", Constant.appObj.getEmail());
        // The client is linked to the barber because both accounts carry the same barber number.
        assertEquals(Accounts.field(server(), "sam@shop.test", "barber_number"), Accounts.field(server(), "kim@mail.test", "barber_number"));
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        // Each check is reached only once the one before it passes: first password length, then
        // the password match, then the barber code.
        ActivitySignup screen = install();
        type(screen, R.id.editFullName, "Sam Cutter");
        type(screen, R.id.editEmail, "sam@shop.test");
        type(screen, R.id.editPassword, "short");
        click(screen, R.id.btnSignUp);
        // "short" has 5 characters, which is below the 8 the message asks for.
        assertEquals("You must have 8 characters in your password", lastToast());

        type(screen, R.id.editPassword, TestSupport.PASSWORD);
        type(screen, R.id.editConformPassword, "something else");
        click(screen, R.id.btnSignUp);
        assertEquals("Password does not match", lastToast());

        type(screen, R.id.editConformPassword, TestSupport.PASSWORD);
        ((RadioButton) screen.findViewById(R.id.radioNo)).setChecked(true);
        click(screen, R.id.btnSignUp);
        // Once radioNo is checked, the form demands a barber code, and here it has none.
        assertEquals("Enter barber code", lastToast());
        // settle lets any pending request complete. Without it, the null email below would not
        // prove that nothing reached the server.
        settle();
        assertNull(Accounts.field(server(), "sam@shop.test", "email"));
    }

    @Test
    public void anUnknownCodeOrATakenEmailIsRefusedWithTheServersMessage() throws Exception {
        ActivitySignup screen = install();
        // The server's refusal text reaches the toast word for word, and the screen stays open for
        // another attempt.
        signUp(screen, "kim@mail.test", "000000");
        assertEquals("No barber found with code \"000000\"", lastToast());
        assertFalse(screen.isFinishing());

        // The same screen is reused for a successful barber sign-up. A second device then tries
        // the same email.
        signUp(screen, "sam@shop.test", null);
        TestSupport.newPhone();
        screen = install();
        signUp(screen, "sam@shop.test", null);
        assertEquals("This email is already registered", lastToast());
        // A refused sign-up leaves the new device logged out.
        assertFalse(Constant.appObj.isLogin());
    }

    /** A barber's sign-up form on either sign-up screen, heard of through social media, not sent yet. */
    private static void fillIn(Activity screen) {
        type(screen, R.id.editFullName, "Sam Cutter");
        type(screen, R.id.editEmail, "sam@shop.test");
        type(screen, R.id.editPassword, TestSupport.PASSWORD);
        type(screen, R.id.editConformPassword, TestSupport.PASSWORD);
        type(screen, R.id.etZipCode, "10001");
        ((RadioButton) screen.findViewById(R.id.radioYes)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.spinnerHeard)).setSelection(2); // "Social Media"
        // Idling runs the selection callbacks posted to the main looper, so whatever depends on
        // the "heard" choice is ready before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNamedPlatformPickedAfterOtherCountsAsSocialMedia() throws Exception {
        ActivitySignup screen = install();
        fillIn(screen);
        Spinner social = screen.findViewById(R.id.spinnerSocial);
        // "Other" is picked first and a named platform after it, to check that the later, named
        // choice is the one stored.
        social.setSelection(4); // "Other"
        shadowOf(Looper.getMainLooper()).idle();
        social.setSelection(1); // "Instagram"
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, R.id.btnSignUp);
        settle();

        // The stored value equals the spinnerHeard position chosen in fillIn.
        assertEquals("2", Accounts.field(server(), "sam@shop.test", "heard_about_us_bit"));
        assertEquals("Instagram", Accounts.field(server(), "sam@shop.test", "social_media_name"));
    }

    /** The push service out of reach (a first launch offline) or back: without it there is no token to send. */
    static void pushService(boolean reachable) throws Exception {
        Field field = FirebaseInstanceId.class.getDeclaredField("reachable");
        field.setAccessible(true);
        // The target is null because the field is static, so the value applies to every later
        // lookup until it is set again.
        field.set(null, reachable);
    }

    @Test
    public void withoutAPushTokenTheSignUpIsSentAnyway() throws Exception {
        ActivitySignup screen = install();
        pushService(false);
        fillIn(screen);
        click(screen, R.id.btnSignUp);
        // This steps one main-looper task at a time, at most 10 tasks, and stops as soon as the
        // sign-up request is outstanding. As a result, the failed token fetch must lead to a send
        // within those steps.
        for (int i = 0; i < 10 && !TestSupport.waitingForServer(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // the answer of the push service, one step at a time
        }
        assertTrue("the sign-up was not sent", TestSupport.waitingForServer());
        settle();

        next(DotsActivity.class);
        // With no token, the account stores an empty string rather than leaving the field unset.
        assertEquals("", Accounts.field(server(), "sam@shop.test", "device_token"));
    }

    @Test
    public void theOlderSignUpScreenSignsUpOnTheFirstTapWithoutAPushToken() throws Exception {
        // install is called only for its side effect of setting up the app object. The screen it
        // returns is discarded.
        install(); // the app object
        pushService(false);
        // This is the sign-up screen from the ui.activity package, built directly instead of
        // through install.
        com.taltevan.ccbc.ui.activity.ActivitySignup screen =
                Robolectric.buildActivity(com.taltevan.ccbc.ui.activity.ActivitySignup.class).setup().get();
        fillIn(screen);
        // A single tap with no token must be enough to sign up. No second tap is made.
        click(screen, R.id.btnSignUp);
        settle();

        next(Testing.class);
        assertTrue(Constant.appObj.isLogin());
        assertEquals("", Accounts.field(server(), "sam@shop.test", "device_token"));
    }
}
