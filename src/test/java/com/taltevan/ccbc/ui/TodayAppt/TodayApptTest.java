/*
 * Tests the screen that shows one appointment by its id extra, from both the barber's side and the
 * client's. Setup signs in a barber, creates a 10-minute Fade service at 25, and signs up client
 * Kim under the barber's code with a card on file. book then places two consecutive 5-minute slots
 * for her a few minutes ahead. The tests cover marking an appointment paid, deleting one after
 * confirmation, the Pay Now path for a barber who takes cards, and the dialog that closes the
 * screen when the client has no card.
 */
package com.taltevan.ccbc.ui.TodayAppt;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.dialogText;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Payment.PaymentSummary;

import java.time.LocalDate;
import java.time.LocalTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class TodayApptTest {
    /**
     * code is the barber code returned by barberAtHome, used as barber_id and barber_number, and
     * kim is the client's id from the signup response.
     */
    private String code, kim;

    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
        code = barberAtHome("sam@shop.test");
        post("create_barber_service", "barber_id", code, "service_title[0]", "Fade", "service_time[0]", "10",
                "service_charges[0]", "25");
        kim = post("signup", "email", "kim@mail.test", "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", code, "full_name", "Kim Lee").getJSONArray("data").getJSONObject(0).getString("id");
        Accounts.setField(server(), "kim@mail.test", "card_id", "4242424242424242");
    }

    /** Books slots of today a few minutes on; returns the appointment id. */
    private String book(int minutesOn) throws Exception {
        // Slot ids count 5-minute periods from midnight: seconds of day / 300 plus minutesOn / 5.
        // At 10:02, 36120 / 300 = 120, and minutesOn 5 adds 1, giving slot 121. The booking also
        // takes 122, matching the 10-minute service.
        int slot = LocalTime.now().toSecondOfDay() / 300 + minutesOn / 5;
        // Uses the barber's first stored service, the Fade created in setup.
        String serviceId = post("get_barber_services", "barber_id", code).getJSONArray("data").getJSONObject(0).getString("service_id");
        return post("place_appointment", "barber_id", Constant.appObj.getUserId(), "customer_id", kim, "date", LocalDate.now().toString(),
                "slot_id[0]", String.valueOf(slot), "slot_id[1]", String.valueOf(slot + 1), "service_id", serviceId).getString("appointment_id");
    }

    private static TodayAppt open(String id) throws InterruptedException {
        TodayAppt screen = Robolectric.buildActivity(TodayAppt.class,
                new Intent(RuntimeEnvironment.getApplication(), TodayAppt.class).putExtra("id", id)).setup().get();
        settle();
        return screen;
    }

    private static String text(TodayAppt screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aBarberOpensAnAppointmentMarksItPaidAndCancelsAnother() throws Exception {
        // The two bookings start 5 and 15 minutes ahead, so their slot pairs (s+1, s+2) and (s+3,
        // s+4) never overlap.
        String first = book(5), second = book(15);
        TodayAppt screen = open(first);
        assertEquals("Kim Lee", text(screen, R.id.todayApptClient));
        assertEquals("Fade", text(screen, R.id.todayApptService));
        assertEquals("25 $", text(screen, R.id.todayApptCost));
        assertEquals("Un Paid", text(screen, R.id.unpaid));
        // For the barber, updateStatus marks the appointment paid and then hides. Reopening shows
        // that the paid state was stored on the server.
        screen.findViewById(R.id.updateStatus).performClick();
        settle();
        assertEquals("Paid", text(screen, R.id.unpaid));
        assertEquals(View.GONE, screen.findViewById(R.id.updateStatus).getVisibility());
        assertEquals("Paid", text(open(first), R.id.unpaid));

        TodayAppt other = open(second);
        other.findViewById(R.id.todayDelete).performClick();
        clickDialogButton("Yes");
        settle();
        assertEquals("Appointment deleted", lastToast());
        assertTrue(other.isFinishing());
        // Only the first appointment remains on the server.
        assertEquals(1, Accounts.appointments(server()));
        open(second);
        // Opening a deleted id shows a toast starting with "No appointment".
        assertTrue(lastToast().startsWith("No appointment"));
    }

    @Test
    public void aClientWhoseBarberTakesCardsIsOfferedPayNowAndCanCancel() throws Exception {
        // Setting payment_bit to 1 on the barber is what makes the client see Pay Now instead of
        // the barber's paid button.
        Accounts.setField(server(), "sam@shop.test", "payment_bit", "1");
        String id = book(5);
        // The booking was made as the barber, so the client signs in on a new phone before the
        // screen opens.
        TestSupport.newPhone();
        TestSupport.signIn("kim@mail.test");
        TodayAppt screen = open(id);
        assertEquals("Un Paid", text(screen, R.id.unpaid));
        assertEquals("Pay Now", text(screen, R.id.updateStatus));
        screen.findViewById(R.id.updateStatus).performClick();
        // Pay Now opens PaymentSummary and passes the appointment id as the appId extra.
        assertEquals(id, next(PaymentSummary.class).getIntent().getStringExtra("appId"));

        screen = open(id); // the client cancels it: its slots are free again
        screen.findViewById(R.id.todayDelete).performClick();
        clickDialogButton("Yes");
        settle();
        assertEquals("Appointment deleted", lastToast());
        // No appointments are left once the client's delete succeeds.
        assertEquals(0, Accounts.appointments(server()));
    }

    @Test
    public void withoutACardOnFileTheScreenCloses() throws Exception {
        // An empty card_id brings up a dialog when the screen opens, and its OK finishes the
        // screen.
        Accounts.setField(server(), "kim@mail.test", "card_id", "");
        TodayAppt screen = open(book(5));
        assertTrue(dialogText().contains("Please first enter your card information."));
        clickDialogButton("OK");
        assertTrue(screen.isFinishing());
    }
}
