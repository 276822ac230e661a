/*
 * Robolectric tests for the settings page reached from the home options menu, run against the
 * local booking server. The barber's rows are checked for the screens they start and for an unread
 * badge of 1. The walk-in and appointment radios are checked for what they store and for the
 * drawer header they lead to. A client sees fewer rows, and sees the card row only when the
 * barber's payment_bit is "1". Other tests cover the appointment-type results, the code screen,
 * the quick tips and a splash picture round trip. Each settings() call opens a fresh home, so the
 * state it shows is reloaded after each change.
 */
package com.taltevan.ccbc.ui.fragment;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickPopupItem;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openDrawer;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.pickImage;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Activities.CodeActivity;
import com.taltevan.ccbc.ui.Activities.CustomSplashActivity;
import com.taltevan.ccbc.ui.Activities.ImageSelectAndCaptureActivity;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.AppointmentTypes.AppointmentTypes;
import com.taltevan.ccbc.ui.ContactList.ContactListActivity;
import com.taltevan.ccbc.ui.InfoTutorial.ApptTutorialActivity;
import com.taltevan.ccbc.ui.InfoTutorial.InfoTutorialActivity;
import com.taltevan.ccbc.ui.InfoTutorial.SplashTutorialActivity;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCode;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.taltevan.ccbc.ui.Notification.NotificationActivity;
import com.taltevan.ccbc.ui.Payment.PaymentCard;
import com.taltevan.ccbc.ui.Payment.PaymentOption;
import com.taltevan.ccbc.ui.Payment.PayoutActivity;
import com.taltevan.ccbc.ui.PaymentNotifcation.Activity.MainPaymentNotiActivity;
import com.taltevan.ccbc.ui.Reminders.ReminderActivity;
import com.taltevan.ccbc.ui.Services.CreateService;
import com.taltevan.ccbc.ui.Services.ServicesDisplay;
import com.taltevan.ccbc.ui.ShopHours.ShopHourActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import singleton.Singleton;
import utils.Constant;
import utils.WebServices;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageOneTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /** Opens settings from the home screen's options menu. */
    private static Testing settings() throws Exception {
        // A new home each time, so the settings shown reflect whatever the server holds now.
        Testing home = openHome();
        shadowOf(home).clickMenuItem(R.id.settings);
        settle();
        // Asserting the fragment and the title makes each test start from a page that really is
        // settings.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof SettingsPageOne);
        assertEquals("Settings", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        return home;
    }

    private static Intent started() {
        // Each call consumes the next started intent, and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Testing home, int row, Class<?> screen) throws InterruptedException {
        home.findViewById(row).performClick();
        // Some rows pick their target only after a server answer, for example addServices below,
        // so the check waits for settle.
        settle();
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aBarbersRowsOpenTheirScreensAndTheBadgeCountsUnreadNotifications() throws Exception {
        String code = barberAtHome("sam@shop.test");
        String barberId = Constant.appObj.getUserId();
        // Signs the client up directly with user_type "2" and this barber's code, then takes its
        // id from the first element of data.
        String kim = post("signup", "email", "kim@mail.test", "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", code, "full_name", "Kim Lee").getJSONArray("data").getJSONObject(0).getString("id");
        // Books the sixth of today's slots, index 5, for the client.
        post("place_appointment", "barber_id", barberId, "customer_id", kim, "date", LocalDate.now().toString(),
                "slot_id[0]", post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString())
                        .getJSONArray("slot_info").getJSONObject(5).getString("slot_id"));
        post("waiting_client", "barber_id", barberId, "client_id", kim, "current_time", "00:00:00", "date", LocalDate.now().toString());
        Testing home = settings();

        // The badge is expected to read 1 after the booking and the waiting-list post above.
        assertEquals("1", ((TextView) home.findViewById(R.id.serviceNot)).getText().toString());
        // With no services stored, addServices leads to CreateService. Once one is created, the
        // same row leads to ServicesDisplay.
        assertOpens(home, R.id.addServices, CreateService.class); // none yet
        post("create_barber_service", "barber_id", code, "service_title[0]", "Fade", "service_time[0]", "30", "service_charges[0]", "25");
        assertOpens(home, R.id.addServices, ServicesDisplay.class);
        assertOpens(home, R.id.shopHours, ShopHourActivity.class);
        assertOpens(home, R.id.loyalty, LoyaltyCode.class);
        assertOpens(home, R.id.setRemainder, ReminderActivity.class);
        assertOpens(home, R.id.notification, NotificationActivity.class);
        assertOpens(home, R.id.customSplash, CustomSplashActivity.class);
        assertOpens(home, R.id.contactLinear, ContactListActivity.class);
        assertOpens(home, R.id.paymentMethod, PaymentOption.class);
        assertOpens(home, R.id.setUpBarberCode, CodeActivity.class);
        assertOpens(home, R.id.payoutLay, PayoutActivity.class);
        assertOpens(home, R.id.revenueReportLay, MainPaymentNotiActivity.class);
        assertOpens(home, R.id.notiInfoScreen, InfoTutorialActivity.class);
        assertOpens(home, R.id.apptInfoScreen, ApptTutorialActivity.class);
        assertOpens(home, R.id.splashInfoScreen, SplashTutorialActivity.class);
    }

    @Test
    public void theWalkInChoiceIsSavedAndTheDrawerFollowsIt() throws Exception {
        barberAtHome("sam@shop.test");
        Testing home = settings();
        // Appointments is the checked choice before any setting is saved.
        assertTrue(((RadioButton) home.findViewById(R.id.radioAppt)).isChecked());

        home.findViewById(R.id.radioWalkIn).performClick();
        settle();
        // Choosing walk-in stores "2" as the setting_bit.
        assertEquals("2", Accounts.field(server(), "sam@shop.test", "setting_bit"));
        openDrawer(home);
        assertEquals("WALK IN", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());

        home = settings();
        // A fresh settings page shows the saved walk-in choice.
        assertTrue(((RadioButton) home.findViewById(R.id.radioWalkIn)).isChecked());
        home.findViewById(R.id.radioAppt).performClick();
        settle();
        // The chosen radio's text turns white and the other takes the today color.
        assertEquals(home.getColor(R.color.colorWhite), ((RadioButton) home.findViewById(R.id.radioAppt)).getCurrentTextColor());
        assertEquals(home.getColor(R.color.today), ((RadioButton) home.findViewById(R.id.radioWalkIn)).getCurrentTextColor());
        openDrawer(home);
        assertEquals("TODAY", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
    }

    @Test
    public void settingsLeftBeforeItsAnswersComeBackLeavesHomeAsItIs() throws Exception {
        barberAtHome("sam@shop.test");
        Testing home = openHome();
        // Drains the intents the sign-up left, so the assertNull at the end sees only what starts
        // after settings is opened.
        while (started() != null) {
            // screens of the sign-up
        }
        shadowOf(home).clickMenuItem(R.id.settings);
        // Runs the menu's fragment transaction without settling, so the settings rows exist while
        // their requests are still unanswered.
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.addServices).performClick();
        home.onBackPressed();
        settle();
        // Answers that arrive after back must neither replace Home nor start the services screen.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
        assertNull(started());
    }

    @Test
    public void aClientSeesItsRowsAndTheCardRowOnlyWhenTheBarberTakesCards() throws Exception {
        String code = barberAtHome("sam@shop.test");
        clientPhone("kim@mail.test", code);
        post("update_profile", "user_id", Constant.appObj.getUserId(), "full_name", "Kim Lee", "cell_number", "555 010 0123");
        openHome(); // Edit Profile fetches the number; home then finds the barber
        Testing home = settings();
        assertEquals(View.VISIBLE, home.findViewById(R.id.appoint).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification).getVisibility());
        // A client's badge reads 0.
        assertEquals("0", ((TextView) home.findViewById(R.id.serviceNot)).getText().toString());
        // Each barber-only row, and the card row while payment_bit is unset, must be hidden for a
        // client.
        for (int row : new int[]{R.id.addServices, R.id.setRemainder, R.id.shopHours, R.id.loyalty, R.id.customSplash,
                R.id.contactLinear, R.id.radioLinear, R.id.paymentMethod, R.id.setUpBarberCode, R.id.payoutLay,
                R.id.revenueReportLay, R.id.paymentClient}) {
            assertEquals(View.GONE, home.findViewById(row).getVisibility());
        }

        // Set directly on the server. The next settings() reads it, and only then is the card row
        // shown.
        Accounts.setField(server(), "sam@shop.test", "payment_bit", "1");
        home = settings();
        assertEquals(View.VISIBLE, home.findViewById(R.id.paymentClient).getVisibility());
        assertOpens(home, R.id.paymentClient, PaymentCard.class);
    }

    @Test
    public void appointmentTypesBooksADayOrOpensTodaysSlotsAndBackChangesNothing() throws Exception {
        barberAtHome("sam@shop.test");
        Testing home = settings();
        home.findViewById(R.id.appoint).performClick();
        AppointmentTypes types = next(AppointmentTypes.class);
        types.onBackPressed();
        // The result is handed to home by hand. After a back press it must leave the drawer
        // closed.
        shadowOf(home).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), null);
        assertFalse(home.drawer.isDrawerOpen(Gravity.LEFT));

        home.findViewById(R.id.appoint).performClick();
        types = next(AppointmentTypes.class);
        types.findViewById(R.id.typeDate).performClick();
        assertEquals(AppointmentActivity.class.getName(), started().getComponent().getClassName());
        // Booking a day starts AppointmentActivity and leaves barberToday false.
        assertFalse(Singleton.getInstance().getBarberToday());

        home.findViewById(R.id.appoint).performClick();
        types = next(AppointmentTypes.class);
        types.findViewById(R.id.typeToday).performClick();
        // Today's slots come back as RESULT_OK. Home then opens the drawer under TODAY and sets
        // barberToday to true.
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        shadowOf(home).receiveResult(types.getIntent(), Activity.RESULT_OK, null);
        TestSupport.drawFrames(home);
        settle();
        assertTrue(home.drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("TODAY", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
        assertTrue(Singleton.getInstance().getBarberToday());
    }

    @Test
    public void theBarberCodeScreenShowsTheCodeClientsEnter() throws Exception {
        String code = barberAtHome("sam@shop.test");
        CodeActivity screen = Robolectric.buildActivity(CodeActivity.class).setup().get();
        // The code shown is the one barberAtHome returned, the same code clients sign up with.
        assertEquals(code, ((TextView) screen.findViewById(R.id.code1)).getText().toString());
        screen.findViewById(R.id.btnCrossCode).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachQuickTipClosesFromItsButton() {
        // Each of the three tip screens must finish from its own close button.
        for (Class<? extends Activity> tip : java.util.List.of(InfoTutorialActivity.class, ApptTutorialActivity.class, SplashTutorialActivity.class)) {
            Activity screen = Robolectric.buildActivity(tip).setup().get();
            screen.findViewById(R.id.closeQuickTip).performClick();
            assertTrue(tip.getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void aBarberUploadsASplashPictureThatIsShownAgain() throws Exception {
        barberAtHome("sam@shop.test");
        CustomSplashActivity splash = Robolectric.buildActivity(CustomSplashActivity.class).setup().get();
        settle();
        splash.findViewById(R.id.btnPicSplash).performClick();
        clickPopupItem("Gallery");
        pickImage(splash, next(ImageSelectAndCaptureActivity.class));
        splash.findViewById(R.id.btnPicSave).performClick();
        settle();
        assertEquals("Picture saved", TestSupport.lastToast());

        JSONObject answer = post("get_barber_splash", "barber_id", Constant.appObj.getUserId());
        assertEquals(answer.toString(), 200, answer.getInt("code"));
        // The expected bytes are Constant.selectedBitmap compressed as JPEG at quality 80. The
        // test passes only when the upload produces and stores exactly these bytes.
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        Constant.selectedBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, sent);
        try (InputStream in = new URL(WebServices.getImageBaseUrl() + answer.getJSONObject("data").getString("ios_img")).openStream()) {
            assertArrayEquals(sent.toByteArray(), in.readAllBytes());
        }
    }
}
