/*
 * Robolectric tests drive the barber's week calendar screen against the server that TestSupport
 * sets up. Each test starts from barberAtHome and seeds services, customers, bookings, shop hours,
 * settings or slot blockers with post. It then builds BarbersCalendar and calls settle before
 * reading the week list, the income fields or the activity started next. The rows helper renders
 * every adapter position as "customer | service" text, and tapPlus clicks the add icon of the
 * first day header. Slot ids number the five-minute periods of the day, so bookings take the
 * period after the current time.
 */
package com.taltevan.ccbc.ui.Barbers;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.taltevan.ccbc.ui.TodayAppt.TodayAppt;
import com.mikesu.horizontalexpcalendar.common.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class BarbersCalendarTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /** The texts of the week list's rows, "name | service". */
    private static List<String> rows(BarbersCalendar screen) {
        // Positions are the adapter's own items. A day with no booking still adds a placeholder
        // row, as the seven-row check in the locale test shows.
        ListAdapter adapter = ((StickyListHeadersListView) screen.findViewById(R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, so rows
            // that are not on screen are read too.
            View row = adapter.getView(i, null, (ViewGroup) screen.findViewById(R.id.list));
            rows.add(((TextView) row.findViewById(R.id.tvCustName)).getText() + " | " + ((TextView) row.findViewById(R.id.tvServType)).getText());
        }
        return rows;
    }

    @Test
    public void aBarberSeesTheWeeksBookingsAndIncomeAndOpensOne() throws Exception {
        // The returned code is what services and signups use as the barber's number, while
        // Constant.appObj.getUserId() is the id that bookings use.
        String code = barberAtHome("sam@shop.test");
        post("create_barber_service", "barber_id", code, "service_title[0]", "Fade", "service_time[0]", "10", "service_charges[0]", "25");
        // Signing up with user_type 2 and the barber's code makes a customer of this barber; the
        // id of the first data entry is kept for the booking.
        String kim = post("signup", "email", "kim@mail.test", "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", code, "full_name", "Kim Lee").getJSONArray("data").getJSONObject(0).getString("id");
        String service = post("get_barber_services", "barber_id", code).getJSONArray("data").getJSONObject(0).getString("service_id");
        // toSecondOfDay()/300 counts whole five-minute periods since midnight. At 09:07 that is
        // 32820/300 = 109, and +1 books period 110, which starts at 09:10.
        int slot = LocalTime.now().toSecondOfDay() / 300 + 1;
        // Two consecutive five-minute slots are why the expected row ends "(10 min)", although the
        // service itself is 10 minutes either way.
        String id = post("place_appointment", "barber_id", Constant.appObj.getUserId(), "customer_id", kim, "date", LocalDate.now().toString(),
                "slot_id[0]", String.valueOf(slot), "slot_id[1]", String.valueOf(slot + 1), "service_id", service).getString("appointment_id");

        // The expected row joins the customer, the service, the barber's full name as stored on
        // the server, the price and the booked length.
        String fade = "Kim Lee | Fade/ " + Accounts.field(server(), "sam@shop.test", "full_name") + " $25 (10 min)";
        BarbersCalendar screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        List<String> rows = rows(screen);
        // The message is the whole row list, so a failure prints every row.
        assertTrue(rows.toString(), rows.contains(fade));
        assertEquals("$25", ((TextView) screen.findViewById(R.id.weekIncome1)).getText().toString());
        // With one booking in the week, costWalkin1 reads 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.costWalkin1)).getText().toString());

        StickyListHeadersListView list = screen.findViewById(R.id.list);
        // The tap uses the row's adapter index on the wrapped list. The TodayAppt screen it opens
        // must carry the placed appointment's id as its "id" extra.
        list.getWrappedList().performItemClick(null, rows.indexOf(fade), 0);
        assertEquals(id, next(TodayAppt.class).getIntent().getStringExtra("id"));

        // a long press offers Delete, which cancels it: the row goes, the week's income follows
        screen.onItemLongClick(list.getWrappedList(), null, rows.indexOf(fade), 0);
        // performClick returns true only when a click listener ran, so this also checks that the
        // dialog's Delete is wired.
        assertTrue(TestSupport.shownDialog().findViewById(R.id.tvDelete).performClick());
        TestSupport.clickDialogButton("Yes");
        settle();
        assertEquals("Appointment deleted", TestSupport.lastToast());
        // The server holds no appointments afterwards, so the delete reached the server and did
        // not just change the list.
        assertEquals(0, Accounts.appointments(server()));
        // An empty week reads "0 $" while a paid one reads "$25", so both formats are pinned.
        assertEquals("0 $", ((TextView) screen.findViewById(R.id.weekIncome1)).getText().toString());
        assertTrue(rows(screen).toString(), !rows(screen).contains(fade));
    }

    @Test
    public void anotherWeekShowsItsOwnDaysAndIncomeEvenWhenItsLoadsOverlap() throws Exception {
        String code = barberAtHome("sam@shop.test");
        String barberId = Constant.appObj.getUserId();
        LocalDate today = LocalDate.now();
        // Tomorrow's weekday is opened from 00:00 to 23:59, so a booking tomorrow at the current
        // slot lies inside the shop hours.
        post("add_shop_hours", "barber_id", barberId, "day[0]", today.plusDays(1).getDayOfWeek().name().toLowerCase(),
                "start_time[0]", "00:00", "end_time[0]", "23:59", "status[0]", "1");
        post("create_barber_service", "barber_id", code, "service_title[0]", "Fade", "service_time[0]", "10", "service_charges[0]", "25");
        String service = post("get_barber_services", "barber_id", code).getJSONArray("data").getJSONObject(0).getString("service_id");
        int slot = LocalTime.now().toSecondOfDay() / 300 + 1;
        for (int day : new int[] {-7, 0, 1}) { // a week ago; today and tomorrow, so the week first totalled has one on any weekday
            // An empty customer_id with a full_name books a walk-in of one five-minute slot.
            post("place_appointment", "barber_id", barberId, "customer_id", "", "full_name", "Walk-in", "date", today.plusDays(day).toString(),
                    "slot_id[0]", String.valueOf(slot), "service_id", service);
        }

        BarbersCalendar screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        ViewGroup strip = screen.findViewById(R.id.calendar);
        strip.getChildAt(0).performClick(); // the strip's first scroll brings it back to today's week
        settle();
        // on a week, back and on again, each before the screen has read the week before: the last week asked is shown
        for (int arrow : new int[] {8, 0, 8}) {
            // The taps are spaced by half a second without a settle between them, so each new week
            // is asked for while the previous load may still be running.
            Thread.sleep(500);
            // Child 8 is the forward arrow and child 0 the back arrow. Forward, back, forward
            // therefore ends one week after today's week.
            strip.getChildAt(arrow).performClick();
        }
        settle();
        ListAdapter list = ((StickyListHeadersListView) screen.findViewById(R.id.list)).getAdapter();
        Set<String> shown = new TreeSet<>(), week = new TreeSet<>();
        // The TreeSet drops repeated dates from days with several rows, so the check is that
        // exactly the seven dates of the week appear.
        for (int i = 0; i < list.getCount(); i++) shown.add(((models.calendarCustDetailsItem) list.getItem(i)).dayMonth);
        // with(MONDAY) gives Monday of today's ISO week, even on a Sunday. Days 7 to 13 after it
        // are the next Monday through Sunday.
        for (int day = 7; day < 14; day++) week.add(today.with(DayOfWeek.MONDAY).plusDays(day).toString());
        assertEquals(week, shown);

        // two weeks back, the booking of a week ago deleted: that week's income follows
        strip.getChildAt(0).performClick();
        settle();
        strip.getChildAt(0).performClick();
        settle();
        assertEquals("$25", ((TextView) screen.findViewById(R.id.weekIncome1)).getText().toString());
        // The long press passes no parent view. The position is the index of that walk-in's
        // one-slot row, shown as "(5 min)".
        screen.onItemLongClick(null, null, rows(screen).indexOf("Walk-in | Fade/ Sam Cutter $25 (5 min)"), 0);
        assertTrue(TestSupport.shownDialog().findViewById(R.id.tvDelete).performClick());
        TestSupport.clickDialogButton("Yes");
        settle();
        assertEquals("0 $", ((TextView) screen.findViewById(R.id.weekIncome1)).getText().toString());
    }

    @Test
    public void theWeekOpensOnTodaysMondayOnAPhoneInAnotherLanguageWhoseWeeksStartToday() throws Exception {
        barberAtHome("sam@shop.test");
        Locale language = Locale.getDefault();
        LocalDate today = LocalDate.now();
        // The "fw" Unicode locale extension sets the first day of the week. Built from today's
        // weekday (for example "wed" on a Wednesday), it makes the locale's weeks start today.
        Locale.setDefault(Locale.forLanguageTag("fr-FR-u-fw-" + today.getDayOfWeek().name().substring(0, 3).toLowerCase()));
        // Locale.setDefault changes the default for the whole JVM, so the finally block restores
        // it even when an assertion fails, and later tests keep the original locale.
        try {
            BarbersCalendar screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
            settle();
            assertEquals(rows(screen).toString(), 7, rows(screen).size()); // "No / Appointment Placed" each day
            ListAdapter list = ((StickyListHeadersListView) screen.findViewById(R.id.list)).getAdapter();
            // Whatever day the locale starts weeks on, the first row must belong to this week's
            // Monday.
            assertEquals(today.with(DayOfWeek.MONDAY).toString(), ((models.calendarCustDetailsItem) list.getItem(0)).dayMonth);
        } finally {
            Locale.setDefault(language);
        }
    }

    /** Taps the plus of the first day header of the week list. */
    private static void tapPlus(BarbersCalendar screen) {
        StickyListHeadersListView list = screen.findViewById(R.id.list);
        ((TestBaseAdapter) list.getAdapter()).getHeaderView(0, null, list).findViewById(R.id.imgHeaderAdd).performClick();
    }

    @Test
    public void aDaysPlusBooksInAppointmentModeOrOpensTodaysWalkInQueue() throws Exception {
        barberAtHome("sam@shop.test");
        BarbersCalendar screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        tapPlus(screen);
        // With the default setting, the plus opens AppointmentActivity and closes the calendar.
        next(com.taltevan.ccbc.ui.Appointment.AppointmentActivity.class);
        assertTrue(screen.isFinishing());

        // After bit 2 is set, the plus opens the Testing home with fromCalendar "2" and a "WALK
        // IN" header instead.
        post("set_barber_setting", "barber_id", Constant.appObj.getUserId(), "bit", "2");
        screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        tapPlus(screen);
        com.taltevan.ccbc.ui.NavigationTesting.Testing home = next(com.taltevan.ccbc.ui.NavigationTesting.Testing.class);
        settle();
        assertEquals("2", home.getIntent().getStringExtra("fromCalendar"));
        assertEquals("WALK IN", ((TextView) home.findViewById(R.id.txtHeader)).getText().toString());
    }

    @Test
    public void aClientTapsDaysBeforeAnyBookingAndThePlusFollowsTheBarbersWalkInMode() throws Exception {
        String code = barberAtHome("sam@shop.test");
        String barberId = Constant.appObj.getUserId();
        post("set_barber_setting", "barber_id", barberId, "bit", "2");
        // After clientPhone, the current user id is the client's, so it serves as customer_id in
        // the booking below.
        TestSupport.clientPhone("kim@mail.test", code);
        // no booking yet, so no week list: a tap on a day of either calendar scrolls nothing
        BarbersCalendar screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        String tomorrow = String.valueOf(LocalDate.now().plusDays(1).getDayOfMonth());
        // withText finds tomorrow's day number in the month calendar. The strip's child 1 is its
        // Monday cell, and neither tap may throw while the list is still absent.
        TestSupport.withText(screen.findViewById(R.id.calendarViewBarber), tomorrow).performClick();
        ((ViewGroup) screen.findViewById(R.id.calendar)).getChildAt(1).performClick();

        int slot = LocalTime.now().toSecondOfDay() / 300 + 1;
        post("place_appointment", "barber_id", barberId, "customer_id", Constant.appObj.getUserId(), "date", LocalDate.now().toString(),
                "slot_id[0]", String.valueOf(slot));
        screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        tapPlus(screen);
        // The intent is read straight from the shadow application's queue of started activities,
        // not through next.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Testing.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("fromCalendar"));
    }

    @Test
    public void aPremiumClientIsMarkedAndBlockedSlotsShowAsSlotBlocker() throws Exception {
        String code = barberAtHome("sam@shop.test");
        String barberId = Constant.appObj.getUserId();
        String kim = post("signup", "email", "kim@mail.test", "password", TestSupport.PASSWORD, "user_type", "2",
                "barber_number", code, "full_name", "Kim Lee").getJSONArray("data").getJSONObject(0).getString("id");
        // Setting premium to "1" for this client makes her rows carry "(premium)" after her name.
        post("barber_client_info", "barber_id", barberId, "client_id", kim, "premium", "1");
        int slot = LocalTime.now().toSecondOfDay() / 300 + 1;
        post("place_appointment", "barber_id", barberId, "customer_id", kim, "date", LocalDate.now().toString(), "slot_id[0]", String.valueOf(slot));
        // A blocker on a slot the client has already booked is refused with this message, so the
        // lunch blocker goes on the following slot.
        assertEquals("This slot is booked by client!", post("slot_blocker", "barber_id", barberId, "date", LocalDate.now().toString(),
                "slot_id[0]", String.valueOf(slot), "comment", "Lunch").getString("msg"));
        post("slot_blocker", "barber_id", barberId, "date", LocalDate.now().toString(), "slot_id[0]", String.valueOf(slot + 1), "comment", "Lunch");
        // and one of an hour and a half up to noon, 10:30 to 12:00 (slots 126 to 143)
        post("add_shop_hours", "barber_id", barberId, "day[0]", LocalDate.now().getDayOfWeek().name().toLowerCase(),
                "start_time[0]", "00:00", "end_time[0]", "23:59", "status[0]", "1");
        // Slots 126 to 143 are 18 five-minute periods, 18 × 5 = 90 minutes, which is why the row
        // reads "(90 min)".
        List<String> morning = new ArrayList<>(List.of("barber_id", barberId, "date", LocalDate.now().toString(), "comment", "Meeting"));
        // Each id is paired with its zero-based index: 126 is sent as slot_id[0] and 143 as
        // slot_id[17].
        for (int id = 126; id <= 143; id++) morning.addAll(List.of("slot_id[" + (id - 126) + "]", String.valueOf(id)));
        post("slot_blocker", morning.toArray(new String[0]));

        BarbersCalendar screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Kim Lee (premium) | ")));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("Slot Blocker | Lunch")));
        // The 18 blocked slots show as one row, not one row per slot.
        assertTrue(rows.toString(), rows.contains("Slot Blocker | Meeting/ Sam Cutter (90 min)"));
    }

    @Test
    public void aDayTappedInTheWeekStripSelectsItsRows() throws Exception {
        barberAtHome("sam@shop.test");
        BarbersCalendar screen = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        ViewGroup strip = screen.findViewById(R.id.calendar);
        // The strip holds the back arrow at 0, Monday to Sunday at 1 to 7 (DayOfWeek.getValue) and
        // the forward arrow at 8. On a Thursday, child 4 is tapped.
        strip.getChildAt(LocalDate.now().getDayOfWeek().getValue()).performClick(); // after the back arrow
        // Idling the main looper runs its pending tasks before the selection is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StickyListHeadersListView list = screen.findViewById(R.id.list);
        // The adapter maps today's date string to a list position, and the wrapped list must have
        // selected that position.
        int today = ((TestBaseAdapter) list.getAdapter()).getObjectPosition(LocalDate.now().toString());
        assertEquals(today, list.getWrappedList().getSelectedItemPosition());
        assertEquals(LocalDate.now().toString(), ((models.calendarCustDetailsItem) list.getAdapter().getItem(today)).dayMonth);

        // Sunday's header sticks as the list scrolls to it, and the strip stays on Sunday
        strip.getChildAt(7).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Config.selectionDate of the calendar library holds the strip's selected day, which must
        // be this week's Sunday.
        assertEquals(LocalDate.now().with(DayOfWeek.SUNDAY).toString(), Config.selectionDate.toLocalDate().toString());
    }
}
