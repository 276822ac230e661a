/*
 * A Robolectric test opens the barber's client list, reads the first row as a check box labelled
 * with the client's name and number, and taps it. The test then checks that the client is marked
 * premium on the server and that a reopened list shows the tick.
 */
package com.taltevan.ccbc.ui.ContactList;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * Each call builds and settles a new screen, so the second call shows the premium state read
     * back from the server rather than the tapped view. Idling the main looper runs pending work
     * before the first child is read.
     */
    private static CheckBox firstRow() throws InterruptedException {
        ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        return (CheckBox) ((ListView) screen.findViewById(R.id.contactList)).getChildAt(0);
    }

    @Test
    public void theBarberMarksAClientPremium() throws Exception {
        String code = barberAtHome("sam@shop.test");
        // The cell_number given at signup becomes the second line of the row's label.
        post("signup", "email", "kim@mail.test", "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", code, "full_name", "Kim Lee", "cell_number", "555 010 0123");
        CheckBox kim = firstRow();
        assertEquals("Kim Lee\n555 010 0123", kim.getText().toString());
        assertFalse(kim.isChecked());

        // A single tap both ticks the box and sends the premium change to the server.
        kim.performClick();
        settle();
        // The server now stores premium as "1" for this client.
        assertEquals("1", Accounts.field(server(), "kim@mail.test", "premium"));
        assertTrue(firstRow().isChecked());
    }
}
