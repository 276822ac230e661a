/*
 * A Robolectric test opens the loyalty code screen from the barber's home button. It checks that
 * saving an empty code is refused and that a code typed with surrounding spaces is stored on the
 * server trimmed.
 */
package com.taltevan.ccbc.ui.Loyalty;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCodeTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    @Test
    public void theSavedCodeIsStoredAtTheServer() throws Exception {
        barberAtHome("sam@shop.test");
        openHome().findViewById(R.id.loyalty).performClick();
        LoyaltyCode screen = next(LoyaltyCode.class);
        settle();
        // Saving with the field left empty.
        screen.findViewById(R.id.txtLoyalSave).performClick();
        assertEquals("Code is required", lastToast());
        // The spaces around the code are removed before it is stored, as the server value "CUT10"
        // shows.
        type(screen, R.id.edtCode, " CUT10 ");
        screen.findViewById(R.id.txtLoyalSave).performClick();
        settle();
        assertEquals("Loyalty code saved", lastToast());
        assertEquals("CUT10", Accounts.field(server(), "sam@shop.test", "loyalty_code"));
    }
}
