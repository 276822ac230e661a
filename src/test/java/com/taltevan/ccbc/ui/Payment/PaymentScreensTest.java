/*
 * Tests the payment screens: the barber's card-payment switch, fee and payout bank account; a
 * client's card entry behind a secret dialog; paying a booked appointment by card; and the
 * barber's payout balance. setUp starts each test with a barber at home and keeps the barber's
 * code. cardPaymentBooked writes the payment fields straight into the server's accounts and books
 * a paid service. It also sets kim, which the payout test reads afterwards.
 */
package com.taltevan.ccbc.ui.Payment;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.shownDialog;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.TodayAppt.TodayAppt;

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
public class PaymentScreensTest {
    /**
     * code is set in setUp; kim only by cardPaymentBooked.
     */
    private String code, kim;

    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
        code = barberAtHome("sam@shop.test");
    }

    /**
     * The intent may be null for screens that need no extras; settle() lets the screen's first
     * requests answer.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The barber takes cards with a $2 fee; Kim, with a card on file, has booked the $25 Fade; returns its id. */
    private String cardPaymentBooked() throws Exception {
        // The barber's payment switch, fee and Stripe account are written straight into the
        // server's record, with no screen involved.
        Accounts.setField(server(), "sam@shop.test", "payment_bit", "1");
        Accounts.setField(server(), "sam@shop.test", "process_fee", "2");
        Accounts.setField(server(), "sam@shop.test", "barber_stripe_id", "acct_1");
        post("create_barber_service", "barber_id", code, "service_title[0]", "Fade", "service_time[0]", "10", "service_charges[0]", "25");
        kim = post("signup", "email", "kim@mail.test", "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", code, "full_name", "Kim Lee").getJSONArray("data").getJSONObject(0).getString("id");
        Accounts.setField(server(), "kim@mail.test", "card_id", "4242424242424242");
        // Slots are five minutes long: for example at 10:02:30 there are 36150 seconds, 36150 /
        // 300 = 120, so slots 121 and 122 are booked.
        int slot = LocalTime.now().toSecondOfDay() / 300 + 1;
        // The booking sends the app object's user id as barber_id, while the service lookup sends
        // the barber's code.
        return post("place_appointment", "barber_id", Constant.appObj.getUserId(), "customer_id", kim, "date", LocalDate.now().toString(),
                "slot_id[0]", String.valueOf(slot), "slot_id[1]", String.valueOf(slot + 1),
                "service_id", post("get_barber_services", "barber_id", code).getJSONArray("data").getJSONObject(0).getString("service_id"))
                .getString("appointment_id");
    }

    @Test
    public void aBarberTurnsCardPaymentsOnWithAFeeAndAnAccountSavesTheSwitchAloneAndDeletesTheAccount() throws Exception {
        PaymentOption screen = open(PaymentOption.class, null);
        // Turns client card payments on, types a fee of 2 and opens the bank account form.
        click(screen, R.id.toggleClientPay);
        type(screen, R.id.edtAmount, "2");
        click(screen, R.id.plusCircle);
        AddPaypal bank = next(AddPaypal.class);
        String[][] form = {{"firstName", "Sam"}, {"lastName", "Cutter"}, {"dob", "7-3-1990"}, {"accountNo", "000123456789"},
                {"routingNo", "110000000"}, {"cityTv", "New York"}, {"countryTv", "US"}, {"addressTv", "1 Main St"},
                {"postalCodeTv", "10001"}, {"stateTv", "NY"}};
        // Each form field's id is looked up by its resource name before its value is typed in.
        for (String[] field : form) type(bank, bank.getResources().getIdentifier(field[0], "id", bank.getPackageName()), field[1]);
        ((Spinner) bank.findViewById(R.id.spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(bank, R.id.savePayment);
        assertEquals("business", shadowOf(bank).getResultIntent().getStringExtra("type"));
        // Hands the form's result back to PaymentOption as the activity result, because the
        // screens don't pass it along here.
        shadowOf(screen).receiveResult(bank.getIntent(), shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // A freshly added account shows a space before its last four digits; the one loaded from
        // the record below shows none.
        assertEquals("**** **** **** 6789", text(screen, R.id.txtPaypal));
        click(screen, R.id.txtSaveUpdate);
        settle();
        assertEquals("Successfully Saved!", lastToast());

        screen = open(PaymentOption.class, null); // the account on record, the fee locked: the switch alone is saved
        assertEquals("**** **** ****6789", text(screen, R.id.txtPaypal));
        assertEquals("2", text(screen, R.id.edtAmount));
        // With the account on record, toggling once more and saving turns payment_bit back to "0".
        click(screen, R.id.toggleClientPay);
        click(screen, R.id.txtSaveUpdate);
        settle();
        assertEquals("Successfully Saved!", lastToast());
        assertEquals("0", Accounts.field(server(), "sam@shop.test", "payment_bit"));

        // The cross deletes the payout account and clears barber_stripe_id on the server.
        click(screen, R.id.crossBar);
        settle();
        assertEquals("Payout account deleted", lastToast());
        assertEquals("", Accounts.field(server(), "sam@shop.test", "barber_stripe_id"));
    }

    @Test
    public void aClientAddsACardWithAPaymentSecretSeesItsLastDigitsAndDeletesIt() throws Exception {
        clientPhone("kim@mail.test", code);
        PaymentCard cards = open(PaymentCard.class, null);
        click(cards, R.id.plusCircleClient);
        AddCardDetail add = next(AddCardDetail.class);
        type(add, R.id.cardNo, "4242424242424242");
        for (String typed : new String[]{"1", "13", "1", "11"}) type(add, R.id.expMonth, typed); // 13 is cleared
        // After "11" is typed the field adds the slash itself.
        assertEquals("11/", text(add, R.id.expMonth));
        for (String typed : new String[]{"11", "", "0", "00"}) type(add, R.id.expMonth, typed); // back to empty, then 00
        assertEquals("", text(add, R.id.expMonth));
        // A one-digit year counts as a missing field, and no secret dialog opens.
        type(add, R.id.expMonth, "12/4");
        click(add, R.id.btnSavePay);
        assertEquals("Please Fill the missing fields!", lastToast());
        type(add, R.id.expMonth, "12/40");
        click(add, R.id.btnSavePay);
        // The card is saved only after the account password and the same secret typed twice.
        Dialog secret = shownDialog();
        ((TextView) secret.findViewById(R.id.edtSecPass)).setText(TestSupport.PASSWORD);
        ((TextView) secret.findViewById(R.id.edtSecOne)).setText("barber-secret");
        ((TextView) secret.findViewById(R.id.edtSecTwo)).setText("barber-secret");
        secret.findViewById(R.id.txtSecOk).performClick();
        settle();
        assertEquals("Card ending 4242 saved", lastToast());

        // After saving, a new card list opens; it shows the masked card and hides the add button.
        cards = next(PaymentCard.class);
        settle();
        assertEquals("**** **** ****4242", text(cards, R.id.cardNo));
        assertEquals(View.GONE, cards.findViewById(R.id.plusCircleClient).getVisibility());
        click(cards, R.id.cardDelete);
        settle();
        assertEquals("Card deleted", lastToast());
        assertEquals("", Accounts.field(server(), "kim@mail.test", "card_id"));
    }

    @Test
    public void aClientPaysAnAppointmentWithTheCardOnFileAndItShowsPaid() throws Exception {
        String id = cardPaymentBooked();
        TestSupport.newPhone();
        TestSupport.signIn("kim@mail.test");
        // The appointment opens from its id in the "id" extra, the same way the drawer opens it.
        TodayAppt appt = open(TodayAppt.class, new Intent(RuntimeEnvironment.getApplication(), TodayAppt.class).putExtra("id", id));
        click(appt, R.id.updateStatus);
        PaymentSummary summary = next(PaymentSummary.class);
        settle();
        // The summary adds the $2 fee to the $25 service, for a total of $27, and names the card
        // on file.
        assertEquals("Fade: $25\nProcessing fee: $2\nTotal: $27\nCard: **** **** **** 4242", text(summary, R.id.tvPaymentSummary));
        click(summary, R.id.btnPay);
        settle();
        assertEquals("Paid $27 with the card ending 4242", lastToast());
        appt = next(TodayAppt.class);
        settle();
        assertEquals("Paid", text(appt, R.id.unpaid));
    }

    @Test
    public void aBarberSeesTheBalanceOfCardPaymentsAndPaysItOut() throws Exception {
        String id = cardPaymentBooked();
        // Posts the payment for Kim's appointment directly, so the barber's balance is the $27
        // total.
        post("home/payment_flow", "client_id", kim, "app_id", id);
        PayoutActivity payout = open(PayoutActivity.class, null);
        assertEquals("Available: $27.00", text(payout, R.id.tvBalance));
        click(payout, R.id.btnCashOut);
        settle();
        assertEquals("Payout of $27 sent", lastToast());
        assertEquals("Available: $0.00", text(payout, R.id.tvBalance));
    }
}
