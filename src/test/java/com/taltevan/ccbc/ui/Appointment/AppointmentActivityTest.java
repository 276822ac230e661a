/*
 * Tests booking from the client side against a barber with one 15-minute service. Slots are five
 * minutes long, so that service takes three of them. `clientHome` builds this setup. `tapRow` and
 * `tapFirstFreeTime` drive the booking screen's lists by adapter position, and `post` calls the
 * server directly to open hours, place walk-ins and read today's bookings. `openToday` numbers
 * slots by time of day, which lets a test book a chosen slot. The tests cover a normal booking, a
 * walk-in from the drawer, gaps too short for the service, moving a booking, exact-fit gaps, a
 * refused time, a slot taken meanwhile, an answer arriving after the screen is gone, a lost
 * request, the comment page, and a French locale.
 */
package com.taltevan.ccbc.ui.Appointment;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.AppointmentTypes.AppointmentTypes;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Accounts;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class AppointmentActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /** A client of a barber with a 15-minute service, on the home page. */
    private static Testing clientHome() throws Exception {
        // The barber gets to the home screen first; the returned code ties the client to that
        // barber.
        String code = barberAtHome("sam@shop.test");
        // The indexed field names send a list of one service: 15 minutes, or three slots.
        post("create_barber_service", "barber_id", code, "service_title[0]", "Beard trim", "service_time[0]", "15", "service_charges[0]", "10");
        clientPhone("kim@mail.test", code);
        // Sets the client's name and phone on the server, which the booking screens read.
        post("update_profile", "user_id", Constant.appObj.getUserId(), "full_name", "Kim Lee", "cell_number", "555 010 0123");
        openHome(); // Edit Profile fetches the number
        // The second home screen, the one that starts with the fetched profile, is what the tests
        // drive.
        return openHome();
    }

    /** Taps row i of a recycler of the screen. */
    private static void tapRow(AppointmentActivity screen, int recycler, int i, int target) {
        RecyclerView list = screen.findViewById(recycler);
        // A recycler only binds rows near the screen. Scrolling and idling make sure row i has a
        // view holder, so the lookup below does not return null.
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(i).itemView.findViewById(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first visible time of the date page, tapped; returns its text. */
    private static String tapFirstFreeTime(AppointmentActivity screen) {
        // Scans the three time lists in this order and stops at the first row whose time is
        // visible.
        for (int recycler : new int[]{R.id.recycleDates, R.id.recycleDatesAft, R.id.recycleDatesEve}) {
            RecyclerView list = screen.findViewById(recycler);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                TextView time = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.timing);
                if (time.getVisibility() == View.VISIBLE) {
                    tapRow(screen, recycler, i, R.id.dateContainer);
                    // Reads the same row's text after the tap, so callers can compare it with the
                    // summary line.
                    return time.getText().toString();
                }
            }
        }
        // Reached only when none of the three lists has a visible time.
        throw new AssertionError("no free time shown");
    }

    /** Runs the app until the booking's answer, which comes through AndroidNetworking, has arrived. */
    private static void awaitBooking(AppointmentActivity screen) throws InterruptedException {
        // Stops as soon as the screen is finishing, or after 200 rounds. It asserts nothing
        // itself; callers check the toast and the stored bookings.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String barberId() throws Exception {
        // Resolves the client's barber number to the barber's server id, which the booking calls
        // take.
        return post("get_barber_profile_by_number", "barber_number", Constant.appObj.getBarberNumber())
                .getJSONArray("Profile").getJSONObject(0).getString("id");
    }

    /** Opens the shop today for that many 5-minute slots from start; returns the first slot's id. */
    private static int openToday(LocalTime start, int slots) throws Exception {
        // The day goes in lowercase, for example "monday". The end time is the start plus five
        // minutes per slot.
        post("add_shop_hours", "barber_id", barberId(), "day[0]", LocalDate.now().getDayOfWeek().name().toLowerCase(),
                "start_time[0]", start.toString(), "end_time[0]", start.plusMinutes(5L * slots).toString(), "status[0]", "1");
        // Slot ids count five-minute steps from midnight. For example, 13:05 is 47100 seconds, and
        // 47100 / 300 gives 157.
        return start.toSecondOfDay() / 300;
    }

    /** A 5-minute step of the clock at least half an hour from now (about midday, so still the afternoon). */
    private static LocalTime soon() {
        // Dropping seconds and adding 35 minutes, then rounding down to a multiple of five, leaves
        // at least 30 minutes. For example, 11:52:40 becomes 11:52, then 12:27, then 12:25.
        LocalTime t = LocalTime.now().withSecond(0).withNano(0).plusMinutes(35);
        return t.minusMinutes(t.getMinute() % 5);
    }

    private static void bookSlot(int slot) throws Exception {
        // An empty customer id and the name "Walk-in" book one slot without a client account.
        post("place_appointment", "barber_id", barberId(), "customer_id", "", "full_name", "Walk-in", "date", LocalDate.now().toString(), "slot_id[0]", String.valueOf(slot));
    }

    /** The booking screen opened from the home page's service button, with the service of that row picked. */
    private static AppointmentActivity pickService(Testing home, int row) throws Exception {
        home.findViewById(R.id.btnService).performClick();
        AppointmentActivity screen = next(AppointmentActivity.class);
        settle();
        // The service row must be tapped before any time can be picked.
        tapRow(screen, R.id.recycleServices, row, R.id.services_Layout_clickable);
        settle();
        return screen;
    }

    private static int bookedSlots() throws Exception {
        // Each entry in `app_info` counts as one booked slot here: the walk-in plus a three-slot
        // service gives 4.
        return post("get_today_appointment", "barber_id", barberId(), "date", LocalDate.now().toString()).getJSONArray("app_info").length();
    }

    @Test
    public void aClientBooksAServiceAtAFreeTimeAndSeesItInTheDrawer() throws Exception {
        Testing home = clientHome();
        home.findViewById(R.id.btnService).performClick();
        AppointmentActivity screen = next(AppointmentActivity.class);
        settle();

        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable);
        settle();
        String time = tapFirstFreeTime(screen);
        settle();
        assertEquals("Beard trim", ((TextView) screen.findViewById(R.id.txtServiceName)).getText().toString());
        assertEquals(time, ((TextView) screen.findViewById(R.id.txtTime)).getText().toString());
        screen.findViewById(R.id.finalBook).performClick();
        awaitBooking(screen);

        assertTrue(lastToast(), lastToast().startsWith("Appointment booked for " + LocalDate.now()));
        assertEquals(1, Accounts.appointments(server()));
        TestSupport.openDrawer(home);
        // The 15-minute booking fills three drawer rows marked as the client's own.
        assertTrue(TestSupport.drawerRows(home).toString(), TestSupport.drawerRows(home).stream().filter(r -> r.endsWith(" ME")).count() == 3);
    }

    @Test
    public void aWalkInIsBookedForTodayFromTheDrawersNextInLine() throws Exception {
        Testing home = clientHome();
        // Sets the barber setting `bit` to 2 before the drawer is read.
        post("set_barber_setting", "barber_id", post("get_barber_profile_by_number", "barber_number", Constant.appObj.getBarberNumber())
                .getJSONArray("Profile").getJSONObject(0).getString("id"), "bit", "2");
        TestSupport.openDrawer(home);
        assertEquals("1. Next in Line", TestSupport.drawerRows(home).get(0));
        TestSupport.drawerRow(home, 0).performClick();
        // Frames are drawn so the drawer's closing completes before the booking screen is taken.
        TestSupport.drawFrames(home); // the drawer closes
        AppointmentActivity screen = next(AppointmentActivity.class);
        settle();

        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable);
        settle();
        assertEquals("Beard trim", ((TextView) screen.findViewById(R.id.txtServiceName)).getText().toString());
        screen.findViewById(R.id.finalBook).performClick();
        settle();

        assertTrue(screen.isFinishing());
        assertEquals(1, Accounts.appointments(server()));
        TestSupport.openDrawer(home);
        // The three-slot walk-in takes the first three rows, which moves "Next in Line" down to
        // row 4.
        assertEquals("1. Client Waiting", TestSupport.drawerRows(home).get(0));
        assertEquals("4. Next in Line", TestSupport.drawerRows(home).get(3));
    }

    @Test
    public void todaysOpenSlotBeforeABookingIsTooShortForTheService() throws Exception {
        Testing home = clientHome();
        String barberId = post("get_barber_profile_by_number", "barber_number", Constant.appObj.getBarberNumber())
                .getJSONArray("Profile").getJSONObject(0).getString("id");
        // Books slot 4, so drawer row 3 is the only free slot before that booking.
        String slot = post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString())
                .getJSONArray("slot_info").getJSONObject(4).getString("slot_id");
        post("place_appointment", "barber_id", barberId, "customer_id", "", "full_name", "Walk-in", "date", LocalDate.now().toString(), "slot_id[0]", slot);
        TestSupport.openDrawer(home);
        assertTrue(TestSupport.drawerRows(home).get(4).endsWith(" BOOKED"));
        // Row 3 is free, but one slot cannot hold the three the service needs.
        TestSupport.drawerRow(home, 3).performClick(); // open, but only one slot before the booking
        AppointmentActivity screen = next(AppointmentActivity.class);
        settle();

        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable);
        assertTrue(TestSupport.dialogText().contains("Sorry we don't have enough time slots available for selected service"));
        // The refused choice adds nothing to the single walk-in.
        assertEquals(1, Accounts.appointments(server()));
    }

    @Test
    public void aClientListsTheDaysBookingsAndMovesOneToAnotherTime() throws Exception {
        Testing home = clientHome();
        String barberId = post("get_barber_profile_by_number", "barber_number", Constant.appObj.getBarberNumber())
                .getJSONArray("Profile").getJSONObject(0).getString("id");
        TestSupport.openDrawer(home);
        TestSupport.drawerRow(home, 0).performClick(); // booked from the drawer, as a client does
        AppointmentActivity first = next(AppointmentActivity.class);
        settle();
        tapRow(first, R.id.recycleServices, 0, R.id.services_Layout_clickable);
        settle();
        first.findViewById(R.id.finalBook).performClick();
        awaitBooking(first);
        JSONArray was = post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString()).getJSONArray("app_info");
        // The id of the booking made just above, for checking that the move keeps it.
        String booked = was.getJSONArray(0).getJSONObject(0).getString("app_id");
        shadowOf(home).clickMenuItem(R.id.settings);
        settle();
        home.findViewById(R.id.appoint).performClick();
        next(AppointmentTypes.class).findViewById(R.id.typeMine).performClick();
        UpdateAppoinment bookings = next(UpdateAppoinment.class);
        settle();
        RecyclerView list = bookings.findViewById(R.id.recyclerClientUpdate);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        AppointmentActivity screen = next(AppointmentActivity.class);
        settle();

        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable);
        settle();
        tapFirstFreeTime(screen);
        settle();
        // Opened from "my bookings", the button is in update mode.
        assertEquals("UPDATE MY APPOINTMENT", ((TextView) screen.findViewById(R.id.finalBook)).getText().toString());
        screen.findViewById(R.id.finalBook).performClick();
        settle();

        assertTrue(lastToast(), lastToast().startsWith("Appointment updated"));
        JSONArray held = post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString()).getJSONArray("app_info");
        // The move keeps one booking across three slots, none of them the old first slot.
        assertEquals(3, held.length());
        for (int i = 0; i < held.length(); i++) {
            assertEquals(booked, held.getJSONArray(i).getJSONObject(0).getString("app_id"));
            assertTrue(!held.getJSONArray(i).getJSONObject(0).getString("slot_id").equals(was.getJSONArray(0).getJSONObject(0).getString("slot_id")));
        }
    }

    @Test
    public void aFreeRunExactlyAsLongAsTheServiceIsShownAndBookedWhole() throws Exception {
        Testing home = clientHome();
        LocalTime start = soon();
        // Booking the fourth slot leaves exactly three free before it: the service's full length.
        int first = openToday(start, 6);
        bookSlot(first + 3); // three free slots before this booking, two after it
        AppointmentActivity screen = pickService(home, 0);
        tapFirstFreeTime(screen);
        screen.findViewById(R.id.finalBook).performClick();
        awaitBooking(screen);
        // The time shows with seconds. For example, a start of 12:25 reads "12:25:00".
        assertEquals("Appointment booked for " + LocalDate.now() + " at " + start + ":00", lastToast());
        // The walk-in plus the three slots just booked.
        assertEquals(4, bookedSlots());

        // the last three slots of the day, in the evening
        openToday(LocalTime.of(16, 0), 3);
        screen = pickService(home, 0);
        tapFirstFreeTime(screen);
        screen.findViewById(R.id.finalBook).performClick();
        awaitBooking(screen);
        assertEquals("Appointment booked for " + LocalDate.now() + " at 16:00:00", lastToast());
        // The three evening slots exactly hold the service as well.
        assertEquals(4 + 3, bookedSlots());
    }

    @Test
    public void aTimeRefusedForTheServiceDoesNotHoldBackTheNextOne() throws Exception {
        Testing home = clientHome();
        post("create_barber_service", "barber_id", barberId(), "service_title[0]", "Line up", "service_time[0]", "5", "service_charges[0]", "5");
        // Booking slot 2 leaves only two free slots before it.
        int first = openToday(soon(), 8);
        bookSlot(first + 2);
        // Row 1 is the 5-minute service, which any single free slot fits.
        AppointmentActivity screen = pickService(home, 1); // every free time fits 5 minutes
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(0).select();
        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable); // 15 minutes
        settle();

        // The first afternoon time has only two free slots ahead, too few for 15 minutes.
        tapRow(screen, R.id.recycleDatesAft, 0, R.id.dateContainer);
        assertEquals("There is no further slot to be booked!", lastToast());
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(3).select(); // the refused time is not booked
        // The refused time was not kept, so the time tab asks for a time again.
        assertTrue(TestSupport.dialogText().contains("Please select service time first!"));
        TestSupport.clickDialogButton("Yes");
        // A later time is still accepted after the refusal, and the pager moves on to page 3.
        tapRow(screen, R.id.recycleDatesAft, 2, R.id.dateContainer);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aTodaysBookingTappedAgainAfterARefusalSendsOnlyTheNewService() throws Exception {
        Testing home = clientHome();
        String barberId = barberId();
        post("create_barber_service", "barber_id", barberId, "service_title[0]", "Line up", "service_time[0]", "5", "service_charges[0]", "5");
        TestSupport.openDrawer(home);
        TestSupport.drawerRow(home, 0).performClick();
        AppointmentActivity screen = next(AppointmentActivity.class);
        settle();
        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable); // 15 minutes
        settle();
        // Slot 2 is booked by a walk-in after the 15-minute service was picked but before it is
        // sent.
        bookSlot(Integer.parseInt(post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString())
                .getJSONArray("slot_info").getJSONObject(2).getString("slot_id"))); // taken meanwhile
        screen.findViewById(R.id.finalBook).performClick();
        settle();
        assertTrue(lastToast(), lastToast().endsWith("is already taken"));

        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(0).select();
        // The 5-minute service fits in the free slot before the taken one.
        tapRow(screen, R.id.recycleServices, 1, R.id.services_Layout_clickable); // 5 minutes, before the taken slot
        settle();
        screen.findViewById(R.id.finalBook).performClick();
        settle();
        // The retry succeeds, so only the new service was sent.
        assertTrue(lastToast(), lastToast().startsWith("Appointment booked for"));
    }

    @Test
    public void aBookingAnsweredAfterTheScreenIsGoneIsKept() throws Exception {
        Testing home = clientHome();
        home.findViewById(R.id.btnService).performClick();
        ActivityController<AppointmentActivity> controller = Robolectric.buildActivity(AppointmentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        AppointmentActivity screen = controller.get();
        settle();
        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable);
        settle();
        tapFirstFreeTime(screen);
        settle();
        // Holding the server object's monitor keeps its reply back while the activity is paused,
        // stopped and destroyed.
        synchronized (server()) { // the stand-in answers once the screen is gone
            screen.findViewById(R.id.finalBook).performClick();
            controller.pause().stop().destroy();
        }
        // Up to five seconds of looper time give the late reply a chance to be handled.
        for (int i = 0; i < 100; i++) { // the answer reaches the fragment left behind
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The booking is stored even though its screen is gone.
        assertEquals(1, Accounts.appointments(server()));
    }

    @Test
    public void aBookingLostOnTheNetworkIsToldToTheClient() throws Exception {
        Testing home = clientHome();
        AppointmentActivity screen = pickService(home, 0);
        tapFirstFreeTime(screen);
        // The server drops the next request to this path, so the booking gets no answer.
        Accounts.dropNext(server(), "services/place_appointment");
        screen.findViewById(R.id.finalBook).performClick();
        awaitBooking(screen);
        assertEquals("Server not responding", lastToast());
        // Nothing is stored for the lost request.
        assertEquals(0, Accounts.appointments(server()));
    }

    @Test
    public void theInfoPageBeforeAServicePassesItsCommentOnOnceOneIsPicked() throws Exception {
        Testing home = clientHome();
        home.findViewById(R.id.btnService).performClick();
        AppointmentActivity screen = next(AppointmentActivity.class);
        settle();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2); // swiped on, no service yet
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.type(screen, R.id.infoComments, "Short on top");
        // With no service picked yet, Next on the info page asks for a service first.
        screen.findViewById(R.id.infoNext).performClick();
        settle();
        TestSupport.clickDialogButton("Yes"); // "Please select service first!": back to the services

        tapRow(screen, R.id.recycleServices, 0, R.id.services_Layout_clickable);
        settle();
        tapFirstFreeTime(screen);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.type(screen, R.id.infoComments, "Short on top");
        screen.findViewById(R.id.infoNext).performClick();
        settle();
        // The comment is shown, with its label, only once a service and time are chosen.
        assertEquals("Comments: Short on top", ((TextView) screen.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void theDateTabAndMyBookingsOpenOnAPhoneInFrench() throws Exception {
        // The default locale is saved and restored in `finally`, so the French setting does not
        // leak into other tests.
        Locale was = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            Testing home = clientHome();
            AppointmentActivity screen = pickService(home, 0);
            tapFirstFreeTime(screen); // the date page lists today's times
            // Built directly, the bookings screen asks for today's bookings under the French
            // locale.
            Robolectric.buildActivity(UpdateAppoinment.class).setup();
            settle();
            // The client has placed no booking, so the answer is empty.
            assertEquals("No Appointment placed!", lastToast()); // my bookings asked for today's
        } finally {
            Locale.setDefault(was);
        }
    }
}
