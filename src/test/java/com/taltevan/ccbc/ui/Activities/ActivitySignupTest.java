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

import android.widget.RadioButton;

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
public class ActivitySignupTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    @Test
    public void barberSignsUpAndOpensTheTutorial() throws Exception {
        ActivitySignup screen = install();
        signUp(screen, "sam@shop.test", null);

        assertTrue(screen.isFinishing());
        next(DotsActivity.class);
        assertTrue(Constant.appObj.isLogin());
        assertTrue(Constant.appObj.isBarber());
        assertEquals(Accounts.field(server(), "sam@shop.test", "barber_number"), Constant.appObj.getBarberNumber());
        assertNotNull(TestSupport.token());
        assertEquals(TestSupport.token(), Accounts.field(server(), "sam@shop.test", "device_token"));
    }

    @Test
    public void clientSignsUpWithTheCodeOfABarberAndOpensHome() throws Exception {
        signUp(install(), "sam@shop.test", null);
        String code = Constant.appObj.getBarberNumber();
        TestSupport.newPhone();
        ActivitySignup screen = install();

        signUp(screen, "kim@mail.test", code);

        next(Testing.class);
        assertFalse(Constant.appObj.isBarber());
        assertEquals("kim@mail.test", Constant.appObj.getEmail());
        assertEquals(Accounts.field(server(), "sam@shop.test", "barber_number"), Accounts.field(server(), "kim@mail.test", "barber_number"));
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        ActivitySignup screen = install();
        type(screen, R.id.editFullName, "Sam Cutter");
        type(screen, R.id.editEmail, "sam@shop.test");
        type(screen, R.id.editPassword, "short");
        click(screen, R.id.btnSignUp);
        assertEquals("You must have 8 characters in your password", lastToast());

        type(screen, R.id.editPassword, TestSupport.PASSWORD);
        type(screen, R.id.editConformPassword, "something else");
        click(screen, R.id.btnSignUp);
        assertEquals("Password does not match", lastToast());

        type(screen, R.id.editConformPassword, TestSupport.PASSWORD);
        ((RadioButton) screen.findViewById(R.id.radioNo)).setChecked(true);
        click(screen, R.id.btnSignUp);
        assertEquals("Enter barber code", lastToast());
        settle();
        assertNull(Accounts.field(server(), "sam@shop.test", "email"));
    }

    @Test
    public void anUnknownCodeOrATakenEmailIsRefusedWithTheServersMessage() throws Exception {
        ActivitySignup screen = install();
        signUp(screen, "kim@mail.test", "000000");
        assertEquals("No barber found with code \"000000\"", lastToast());
        assertFalse(screen.isFinishing());

        signUp(screen, "sam@shop.test", null);
        TestSupport.newPhone();
        screen = install();
        signUp(screen, "sam@shop.test", null);
        assertEquals("This email is already registered", lastToast());
        assertFalse(Constant.appObj.isLogin());
    }
}
