/*
 * Robolectric tests that drive the profile editor inside the Testing home screen and check what
 * reaches the local booking server through Accounts. A client's first save opens the seven-page
 * tutorial, and reaching its last page opens home exactly once. Signing in on a new phone then
 * shows the same profile again. A barber's save is checked first for a valid phone and then for a
 * picked time zone. The zone is chosen from a searchable dialog, and a save answered after leaving
 * for Home must leave Home showing. Constant.appObj and the server are shared state that the
 * assertions read between steps.
 */
package com.taltevan.ccbc.ui.fragment;

import static com.taltevan.ccbc.TestSupport.PASSWORD;
import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.shownDialog;
import static com.taltevan.ccbc.TestSupport.type;
import static com.taltevan.ccbc.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Activities.DotsActivityClient;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import singleton.VolleySingleton;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class EditProfileFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * Fills every field the save checks; only the phone varies, so a test can first try an invalid
     * number. Checking the "yes" military radio is what makes the server store military as "1".
     */
    private static void fill(Testing home, String phone) {
        type(home, R.id.editFullName, "Kim Lee");
        type(home, R.id.editCellNo, phone);
        type(home, R.id.etZipCode, "10002");
        ((RadioButton) home.findViewById(R.id.radioYesMilitary)).setChecked(true);
    }

    @Test
    public void aClientsFirstSaveShowsTheTutorialOnceThenHomeAndTheProfileShowsAgain() throws Exception {
        // The returned code is the barber code a client enters, so clientPhone links the new
        // client to this barber.
        String code = barberAtHome("sam@shop.test");
        Testing home = clientPhone("kim@mail.test", code);
        fill(home, "555 010 0123");
        home.findViewById(R.id.btnUpdate).performClick();
        settle();

        assertEquals("Profile updated", lastToast());
        assertEquals("1", Accounts.field(server(), "kim@mail.test", "military"));
        // The first save by a client must start the tutorial and finish home, and it clears the
        // tutorial flag so the tutorial is not shown on a later save.
        DotsActivityClient tutorial = next(DotsActivityClient.class);
        assertTrue(home.isFinishing());
        assertFalse(Constant.appObj.isTutorialVisible());
        ViewPager pages = (ViewPager) ((ViewGroup) tutorial.findViewById(R.id.splashTutorialClient)).getChildAt(0);
        assertEquals(7, pages.getAdapter().getCount());
        // Index 6 is the last of the 7 pages, reached without smooth scrolling. Idling the main
        // looper lets the page change run, and that change starts home.
        pages.setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        home = next(Testing.class);
        // Any second start of home queued by the same page change would show up here, so a null
        // result proves it started once.
        assertNull("home opened twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);

        TestSupport.newPhone(); // the stored profile comes back on another phone
        home = TestSupport.signIn("kim@mail.test");
        withText(home.getWindow().getDecorView(), "Edit Profile").performClick();
        settle();
        // Each expected value is exactly what fill typed or checked before the save.
        assertEquals("Kim Lee", ((TextView) home.findViewById(R.id.editFullName)).getText().toString());
        assertEquals("555 010 0123", ((TextView) home.findViewById(R.id.editCellNo)).getText().toString());
        assertEquals("10002", ((TextView) home.findViewById(R.id.etZipCode)).getText().toString());
        assertTrue(((RadioButton) home.findViewById(R.id.radioYesMilitary)).isChecked());
    }

    @Test
    public void aBarberMustGiveAValidPhoneAndATimeZoneAndMayLeaveBeforeTheSaveIsAnswered() throws Exception {
        barberAtHome("sam@shop.test");
        Testing home = openHome();
        withText(home.getWindow().getDecorView(), "Edit Profile").performClick();
        settle();
        assertEquals("", Constant.appObj.getTimeZone()); // not the zone list's first entry, unpicked
        // "12345" must be refused as a phone even though the zone check would also fail, which
        // shows the phone is checked first.
        fill(home, "12345");
        home.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please enter valid phone number", lastToast());
        type(home, R.id.editCellNo, "555 010 0123");
        home.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please select Time Zone", lastToast());

        home.findViewById(R.id.textForSpinn).performClick();
        Dialog zones = shownDialog();
        ((TextView) zones.findViewById(R.id.edtSearch)).setText("Eastern Standard");
        ListView list = zones.findViewById(R.id.listZones);
        shadowOf(Looper.getMainLooper()).idle();
        // The first filtered row is read before clicking it, so the expected zone needs no
        // hard-coded name.
        String zone = (String) list.getItemAtPosition(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        zones.findViewById(R.id.okBtn).performClick();
        home.findViewById(R.id.btnUpdate).performClick();
        settle();

        assertEquals("Profile updated", lastToast());
        assertEquals(zone, Accounts.field(server(), "sam@shop.test", "gmt_zone"));
        // For example, a zone five hours behind UTC gives 5 × 60 = 300.
        assertEquals("300", Accounts.field(server(), "sam@shop.test", "gmt_diff")); // minutes behind UTC
        // A profile save must leave the stored password as the sign-up set it.
        assertEquals(PASSWORD, Accounts.field(server(), "sam@shop.test", "password"));
        withText(home.getWindow().getDecorView(), "Edit Profile").performClick();
        settle();
        assertEquals(zone, ((TextView) home.findViewById(R.id.textForSpinn)).getText().toString());

        RequestQueue queue = VolleySingleton.getInstance(home).getRequestQueue();
        // With the queue stopped, the save's request is held until queue.start below, so its
        // answer arrives only after Home is shown.
        queue.stop(); // the answer comes after the barber has gone home
        type(home, R.id.editCellNo, "555 010 0124");
        home.findViewById(R.id.btnUpdate).performClick();
        withText(home.getWindow().getDecorView(), "Home").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        queue.start();
        settle();
        // The late answer must not replace Home, yet the new number still reaches the server.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
        assertEquals("555 010 0124", Accounts.field(server(), "sam@shop.test", "cell_number"));
    }
}
