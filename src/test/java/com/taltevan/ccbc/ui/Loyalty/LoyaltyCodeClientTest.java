/*
 * A Robolectric test has a client redeem the barber's loyalty code through the screen's dialog and
 * counts the filled scissor icons. A right code adds one each time, a wrong one is refused with a
 * toast and adds nothing, and points reset on the server restart the count.
 */
package com.taltevan.ccbc.ui.Loyalty;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageButton;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCodeClientTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /** How many of the screen's scissor icons are filled. */
    private static int scissors(LoyaltyCodeClient screen) {
        // An icon counts as filled only when its drawable was created from scissor_white; icons
        // without a drawable count as empty.
        int filled = 0;
        for (ImageButton icon : screen.imageButtons) {
            if (icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.scissor_white) filled++;
        }
        return filled;
    }

    private static void redeem(LoyaltyCodeClient screen, String code) throws InterruptedException {
        // The redeem button opens a dialog whose code field and OK text are used here.
        screen.findViewById(R.id.redeem).performClick();
        android.app.Dialog dialog = TestSupport.shownDialog();
        ((EditText) dialog.findViewById(R.id.edtClientCode)).setText(code);
        dialog.findViewById(R.id.txtClientOk).performClick();
        settle();
    }

    @Test
    public void theBarbersCodeAddsAPointAndAWrongOneIsRefused() throws Exception {
        String code = barberAtHome("sam@shop.test");
        // The barber sets the code on the server before the client opens the screen.
        post("update_loyalty_code_for_barber", "barber_id", Constant.appObj.getUserId(), "loyalty_code", "CUT10");
        clientPhone("kim@mail.test", code);
        LoyaltyCodeClient screen = Robolectric.buildActivity(LoyaltyCodeClient.class).setup().get();
        settle();
        assertEquals(0, scissors(screen));

        redeem(screen, "CUT10");
        // The same code with a leading space is also accepted, giving a second point.
        redeem(screen, " CUT10");
        assertEquals(2, scissors(screen));

        redeem(screen, "CUT11");
        assertEquals("Please enter a valid Loyalty code.", lastToast());
        // A newly built screen still shows 2, so the points are kept by the server and not only on
        // the screen.
        screen = Robolectric.buildActivity(LoyaltyCodeClient.class).setup().get();
        settle();
        assertEquals(2, scissors(screen));

        Accounts.setField(TestSupport.server(), "kim@mail.test", "loyalty_points", "0"); // the card starts over
        redeem(screen, "CUT10");
        // The screen is not reopened, yet it shows 1 rather than 3, so after a redeem the count
        // comes from the server's total and is not added on the screen.
        assertEquals(1, scissors(screen));
    }
}
