/*
 * Robolectric tests of the Testing home screen, seen from the barber's phone and from a client's
 * phone. Each test first sets up server state with post calls, which stand in for requests from
 * other phones. It then opens the screen with openHome or clientPhone and checks the fragment
 * shown, the title, the drawer rows, dialogs, toasts and started intents. barber() has to run
 * before the client, slots, book and clientPhone helpers, because it fills the barberCode and
 * barberId fields they read.
 */
package com.taltevan.ccbc.ui.NavigationTesting;

import static com.taltevan.ccbc.TestSupport.PASSWORD;
import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.dialogText;
import static com.taltevan.ccbc.TestSupport.drawerRow;
import static com.taltevan.ccbc.TestSupport.drawerRows;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openDrawer;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.signUp;
import static com.taltevan.ccbc.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Activities.ActivityLogin;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.TodayAppt.TodayAppt;
import com.taltevan.ccbc.ui.fragment.EditProfileFragment;
import com.taltevan.ccbc.ui.fragment.HomeFragment;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Accounts;
import singleton.Singleton;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class TestingTest {
    /**
     * Filled by barber(), or barberCode alone from the app object after signUp; empty until then,
     * so any helper that sends them must run afterwards.
     */
    private String barberCode, barberId;

    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * The fragment now in the content_main container, which is how the tests tell which screen the
     * navigation chose.
     */
    private static Fragment shown(Testing home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static String title(Testing home) {
        return ((TextView) home.findViewById(R.id.tv_title)).getText().toString();
    }

    /** A client of the barber signs up on another phone, through the server. */
    private String client(String email, String name) throws Exception {
        // Registers as user_type "2" under the barber's code, then reads the new user's id from
        // the first element of the reply's data array.
        return post("signup", "email", email, "password", PASSWORD, "user_type", "2", "barber_number", barberCode,
                "full_name", name).getJSONArray("data").getJSONObject(0).getString("id");
    }

    /** Today's slots of the barber as the server hands them out. */
    private JSONArray slots() throws Exception {
        // The date is sent in ISO form from LocalDate.now(), so the slots are always those of the
        // day the test runs.
        return post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString()).getJSONArray("slot_info");
    }

    /** Books the two slots from index i of today's slots for the client. */
    private String book(String clientId, int i) throws Exception {
        JSONArray slots = slots();
        // Books two adjacent slots in one request, for example i = 2 books the ids at indexes 2
        // and 3; an i at the last index makes getJSONObject(i + 1) throw.
        JSONObject answer = post("place_appointment", "barber_id", barberId, "customer_id", clientId, "date", LocalDate.now().toString(),
                "slot_id[0]", slots.getJSONObject(i).getString("slot_id"), "slot_id[1]", slots.getJSONObject(i + 1).getString("slot_id"));
        // The whole reply is the failure message, so a refused booking shows what the server
        // answered.
        assertEquals(answer.toString(), 200, answer.getInt("code"));
        return answer.getString("appointment_id");
    }

    /** The index of the first of today's slots that starts after now. */
    private int firstUpcoming() throws Exception {
        JSONArray slots = slots();
        // Scans from index 0 and compares each parsed start_time with the current time; if no slot
        // is left today, getJSONObject throws once i passes the last index and the test fails
        // there.
        for (int i = 0; ; i++) if (LocalTime.parse(slots.getJSONObject(i).getString("start_time")).isAfter(LocalTime.now())) return i;
    }

    private void barber() throws Exception {
        barberCode = barberAtHome("sam@shop.test");
        // Read right after barberAtHome, while the barber's session is the one on this device.
        barberId = Constant.appObj.getUserId();
    }

    private Testing clientPhone(String email) throws Exception {
        return TestSupport.clientPhone(email, barberCode);
    }

    @Test
    public void aBarberOpensOnHomeAndAClientWithoutPhoneOnEditProfile() throws Exception {
        barber();
        Testing home = openHome();
        assertTrue(shown(home) instanceof HomeFragment);
        assertEquals("Home", title(home));
        assertEquals("Sam Cutter", ((TextView) home.findViewById(R.id.tv_userName)).getText().toString());

        // A client with no phone number on record lands on Edit Profile instead of Home.
        Testing client = clientPhone("kim@mail.test");
        assertTrue(shown(client) instanceof EditProfileFragment);
        assertEquals("Edit Profile", title(client));
        assertEquals("", dialogText());
    }

    @Test
    public void sideMenuOpensEditProfileHomeAndTheDialer() throws Exception {
        barber();
        // The number is stored on the server before Home opens, so the Edit Profile screen has one
        // to fetch.
        post("update_profile", "user_id", barberId, "full_name", "Sam Cutter", "cell_number", "555 010 0123");
        Testing home = openHome();
        withText(home.getWindow().getDecorView(), "Edit Profile").performClick();
        settle(); // the stored profile, with the number, is fetched
        assertTrue(shown(home) instanceof EditProfileFragment);
        withText(home.getWindow().getDecorView(), "Home").performClick();
        // Runs the pending fragment transaction on the main looper before the shown fragment is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof HomeFragment);

        withText(home.getWindow().getDecorView(), "Contact Us").performClick();
        // The dialog offers 555.010.0100, not the 555 010 0123 stored for the barber above.
        assertTrue(dialogText().contains("Do you want to call 555.010.0100 ?"));
        clickDialogButton("Yes");
        // The dial intent the app started after Yes, checked for ACTION_DIAL and the tel: URI of
        // the same number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555.010.0100", dial.getDataString());
    }

    @Test
    public void aClientWithoutPhoneIsToldToCompleteTheProfileFirst() throws Exception {
        barber();
        Testing client = clientPhone("kim@mail.test");
        // withText gives null when no view shows that text, so a client without a phone gets no
        // Contact Us entry.
        assertEquals(null, withText(client.getWindow().getDecorView(), "Contact Us"));
        withText(client.getWindow().getDecorView(), "Home").performClick();
        assertEquals("Please first complete your profile", lastToast());
        assertTrue(shown(client) instanceof EditProfileFragment);
    }

    @Test
    public void logOutClearsTheAppObjectAndARestartOpensSignUp() throws Exception {
        // Signs up without barberAtHome, so barberCode comes straight from the app object before
        // the client phone opens.
        signUp(install(), "sam@shop.test", null);
        barberCode = Constant.appObj.getBarberNumber();
        Testing home = clientPhone("kim@mail.test");

        assertTrue(withText(home.getWindow().getDecorView(), "Log Out").performClick());
        clickDialogButton("Yes");

        next(ActivityLogin.class);
        assertTrue(home.isFinishing());
        // Log out resets the app object: login off, and email and user id set to empty strings.
        assertFalse(Constant.appObj.isLogin());
        assertEquals("", Constant.appObj.getEmail());
        assertEquals("", Constant.appObj.getUserId());
        TestSupport.newProcess();
        install(); // the splash opens sign-up, not home
    }

    @Test
    public void theBarbersDrawerListsTodaysSlotsWithTheClientsAndOpensThem() throws Exception {
        barber();
        String kim = client("kim@mail.test", "Kim Lee");
        // Kim takes slots 2 and 3, which is why rows 2 and 3 of the drawer both end with her name.
        String appointment = book(kim, 2);
        String time = slots().getJSONObject(2).getString("start_time");
        Testing home = openHome();

        openDrawer(home);
        assertEquals("TODAY", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
        List<String> rows = drawerRows(home);
        // One drawer row per slot, each made of the start time and a label, for example OPEN for a
        // free slot or the client's name for a booked one.
        assertEquals(slots().length(), rows.size());
        assertEquals(slots().getJSONObject(0).getString("start_time") + " OPEN", rows.get(0));
        assertEquals(time + " Kim Lee", rows.get(2));
        assertTrue(rows.get(3).endsWith(" Kim Lee"));

        // A booked row starts TodayAppt with the appointment id in the "id" extra.
        drawerRow(home, 2).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TodayAppt.class.getName(), open.getComponent().getClassName());
        assertEquals(appointment, open.getStringExtra("id"));

        openDrawer(home);
        // Row 4 is the first free slot after Kim's booking and opens AppointmentActivity. The
        // singleton then holds slot 4's id first and the statuses from index 4 to the end, for
        // example 16 of 20 slots.
        drawerRow(home, 4).performClick();
        next(AppointmentActivity.class);
        assertTrue(Singleton.getInstance().getBarberToday());
        assertEquals(slots().getJSONObject(4).getString("slot_id"), Singleton.getInstance().getAlltodaysItems().get(0));
        assertEquals(slots().length() - 4, Singleton.getInstance().getAllSlotStatusItems().size());
    }

    @Test
    public void aClientSeesTheirOwnSlotsAsMeOthersAsBookedAndBlocks() throws Exception {
        barber();
        // Ann holds slots 0 and 1, Kim slots 3 and 4, and slot 5 is blocked below, so the client
        // sees BOOKED, OPEN, ME and BLOCKED at indexes 0, 2, 3 and 5.
        book(client("ann@mail.test", "Ann Bell"), 0);
        Testing home = clientPhone("kim@mail.test");
        book(Constant.appObj.getUserId(), 3);
        post("slot_blocker", "barber_id", barberId, "date", LocalDate.now().toString(), "slot_id[0]", slots().getJSONObject(5).getString("slot_id"));

        openDrawer(home);
        List<String> rows = drawerRows(home);
        assertTrue(rows.get(5), rows.get(5).endsWith(" BLOCKED"));
        assertTrue(rows.get(0), rows.get(0).endsWith(" BOOKED"));
        assertTrue(rows.get(2), rows.get(2).endsWith(" OPEN"));
        assertTrue(rows.get(3), rows.get(3).endsWith(" ME"));
    }

    @Test
    public void walkInModeQueuesTheUpcomingSlotsAndTheClientCanLeaveOrCancel() throws Exception {
        barber();
        // Bit "2" puts the barber in walk-in mode: the drawer header then reads WALK IN and the
        // rows become a queue.
        post("set_barber_setting", "barber_id", barberId, "bit", "2");
        Testing home = clientPhone("kim@mail.test");
        String kim = Constant.appObj.getUserId();
        int first = firstUpcoming();
        book(kim, first);

        openDrawer(home);
        assertEquals("WALK IN", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
        List<String> rows = drawerRows(home);
        // Kim's two booked upcoming slots appear as numbered waiting entries, followed by the next
        // free place.
        assertEquals("1. Client Waiting", rows.get(0));
        assertEquals("2. Client Waiting", rows.get(1));
        assertEquals("3. Next in Line", rows.get(2));
        assertEquals("1h 0m", ((TextView) home.findViewById(R.id.waitTime)).getText().toString());

        // Cancel shows the cancelNotifierOne text and leaves one notification on the server, while
        // the appointment itself stays.
        home.findViewById(R.id.cancelation).performClick();
        settle();
        assertTrue(dialogText().contains(home.getString(R.string.cancelNotifierOne)));
        assertEquals(1, Accounts.notifications(server()));

        // Get Out deletes the appointment, so no appointment is left and the queue starts with
        // Next in Line.
        home.findViewById(R.id.btnGetOut).performClick();
        settle();
        assertEquals("Appointment deleted", lastToast());
        assertEquals(0, Accounts.appointments(server()));
        assertEquals("1. Next in Line", drawerRows(home).get(0));

        // The timeout is saved and restored in finally, so the tests after this one get the normal
        // value even if the click throws.
        int timeout = Constant.requestTimeInMillis;
        // A 500 ms limit lets the request time out within settle().
        Constant.requestTimeInMillis = 500;
        try {
            synchronized (server()) { // the server is busy and answers the cancel too late
                home.findViewById(R.id.cancelation).performClick();
                settle();
            }
        } finally {
            Constant.requestTimeInMillis = timeout;
        }
        assertEquals("Server not responding", lastToast());
        // The loader is dismissed on a timeout too, not only on an answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loader
    }

    @Test
    public void aClientWithTwoBookingsLeavesAndTheQueueStillSkipsAnothersBooking() throws Exception {
        barber();
        // Drops fractions of a second, so the times sent as shop hours carry no nanosecond part.
        LocalTime now = LocalTime.now().withNano(0);
        // Opens the shop for today's weekday, for example "monday", from ten minutes ago to two
        // hours on, so upcoming slots exist when the test runs.
        post("add_shop_hours", "barber_id", barberId, "day[0]", LocalDate.now().getDayOfWeek().name().toLowerCase(),
                "start_time[0]", now.minusMinutes(10).toString(), "end_time[0]", now.plusHours(2).toString(), "status[0]", "1");
        post("set_barber_setting", "barber_id", barberId, "bit", "2");
        int first = firstUpcoming();
        // Ann takes the first two upcoming slots; Kim then takes two separate bookings right after
        // hers.
        book(client("ann@mail.test", "Ann Bell"), first);
        Testing home = clientPhone("kim@mail.test");
        book(Constant.appObj.getUserId(), first + 2);
        book(Constant.appObj.getUserId(), first + 4);

        openDrawer(home);
        home.findViewById(R.id.btnGetOut).performClick();
        settle();
        // Leaving removes both of Kim's bookings and keeps only Ann's, whose two slots still head
        // the queue.
        assertEquals(1, Accounts.appointments(server()));
        assertEquals(List.of("1. Client Waiting", "2. Client Waiting", "3. Next in Line"), drawerRows(home).subList(0, 3));
        assertEquals("1h 0m", ((TextView) home.findViewById(R.id.waitTime)).getText().toString());
    }

    @Test
    public void inWalkInModeTheBarberSeesNamesAndTheWeeksIncome() throws Exception {
        barber();
        post("set_barber_setting", "barber_id", barberId, "bit", "2");
        book(client("kim@mail.test", "Kim Lee"), firstUpcoming());
        Testing home = openHome();

        openDrawer(home);
        // The barber sees the client's name in the queue, where a client sees "Client Waiting".
        assertEquals("1. Kim Lee", drawerRows(home).get(0));
        assertEquals("0$", ((TextView) home.findViewById(R.id.weekIncome)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.costWalkin)).getText().toString());
    }

    @Test
    public void withoutShopHoursTheDrawerSaysTheShopIsOff() throws Exception {
        // Signed up, marked paid and past the tutorial, but no shop hours are added, so the drawer
        // reports the shop as off and lists no rows.
        signUp(install(), "sam@shop.test", null);
        Accounts.markPaid(server(), "sam@shop.test");
        TestSupport.tutorialDone();
        Testing home = openHome();

        openDrawer(home);
        assertTrue(dialogText().contains("Barber Shop off now!"));
        assertTrue(drawerRows(home).isEmpty());
    }

    @Test
    public void aBlockedClientIsToldAndTheScreenStopsTakingTouches() throws Exception {
        barber();
        clientPhone("kim@mail.test");
        post("update_profile", "user_id", Constant.appObj.getUserId(), "full_name", "Kim Lee", "cell_number", "555 010 0123");
        // Blocked only after the profile update, so the profile itself is complete.
        Accounts.block(server(), "kim@mail.test");
        openHome(); // Edit Profile fetches the number
        Testing home = openHome();

        assertTrue(dialogText().contains("Your account is deactivated"));
        clickDialogButton("Cancel");
        // The touch is consumed while the screen reports inProgress, so the blocked client can't
        // use the screen.
        assertTrue(home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(home.inProgress);
    }

    @Test
    public void homeStoresTheImageLimitOfTheServer() throws Exception {
        // The limit is set on the server before Home opens, and Home copies it into the app
        // object.
        Accounts.setImageLimit(server(), 12);
        barber();
        openHome();
        assertEquals(12, Constant.appObj.getImageLimit());
    }
}
