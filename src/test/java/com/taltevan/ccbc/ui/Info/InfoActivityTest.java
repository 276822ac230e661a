/*
 * A Robolectric test has the barber fill in and save the shop info, first failing the website
 * check, then saving and updating it. It then opens the same screen as a client of that barber and
 * checks that the info shows read-only. Each open builds a fresh InfoActivity and settles, so
 * every check reads what the server holds.
 */
package com.taltevan.ccbc.ui.Info;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import singleton.Singleton;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * A new activity is built each time, so its fields are loaded anew rather than kept from the
     * previous screen.
     */
    private static InfoActivity open() throws InterruptedException {
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class).setup().get();
        settle();
        return screen;
    }

    @Test
    public void theBarberSavesTheShopInfoAndAClientReadsIt() throws Exception {
        String code = barberAtHome("sam@shop.test");
        InfoActivity screen = open();
        type(screen, R.id.shopName, "Sam's Cuts");
        type(screen, R.id.shopAddress, "1 Main St");
        type(screen, R.id.shopPhone, "555 010 0123");
        screen.findViewById(R.id.saveInfo).performClick();
        // The toast is checked right after the tap with no settle, so a missing website is caught
        // on the tap itself, while name, address and phone are filled.
        assertEquals("Shop website required", lastToast());
        type(screen, R.id.shopWebsite, "cuts.example");
        screen.findViewById(R.id.saveInfo).performClick();
        settle();
        // The first successful save reports "Saved".
        assertEquals("Saved", lastToast());
        type(screen, R.id.shopName, "Sam's Fades");
        screen.findViewById(R.id.saveInfo).performClick(); // an update now
        settle();

        screen = open();
        // The reopened screen shows the updated name, so the second save changed the stored info.
        assertEquals("Sam's Fades", ((TextView) screen.findViewById(R.id.shopName)).getText().toString());

        // The client side needs the barber's user id, looked up from the barber's number in the
        // first Profile entry.
        String barberId = post("get_barber_profile_by_number", "barber_number", code).getJSONArray("Profile").getJSONObject(0).getString("id");
        clientPhone("kim@mail.test", code);
        Singleton.getInstance().setBarber_Id(barberId); // as the client's home page sets it
        screen = open();
        assertEquals("1 Main St", ((TextView) screen.findViewById(R.id.shopAddress)).getText().toString());
        // For a client, the fields are disabled and the save button is gone.
        assertFalse(screen.findViewById(R.id.shopName).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.saveInfo).getVisibility());
    }
}
