/*
 * Tests the barber's slot blocker flow. From the calendar a day header opens SlotBlocker, a picker
 * sets the block length to ten minutes, and the next step lists the day's morning, afternoon and
 * evening slots. Confirming then blocks the chosen run of slots. The first test checks that the
 * blocked pair shows in the home drawer, as one "Slot Blocker" entry in the calendar, and nowhere
 * in the free slots a client's booking reads. The second test books the chosen slot on the server
 * between the tap and the confirm, and expects a refusal with the screen left open.
 */
package com.taltevan.ccbc.ui.Slot;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Barbers.BarbersCalendar;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import models.ScissorServiceItem;
import models.calendarCustDetailsItem;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class SlotBlockerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * A barber at home opens the calendar, taps a day's header, chooses a duration of ten minutes
     * (two slots) on the picker and goes on to today's slots.
     */
    private static SlotBlocker blockerAtTodaysSlots() throws Exception {
        barberAtHome("sam@shop.test");
        BarbersCalendar calendar = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        StickyListHeadersListView list = calendar.findViewById(R.id.list);
        ((WrapperView) list.getWrappedList().getAdapter().getView(0, null, list.getWrappedList())).getHeader().performClick();
        // Position 0's header is taken to be today, which the toast and date checks later rely on.
        SlotBlocker screen = next(SlotBlocker.class);

        click(screen, R.id.txtSlotMin);
        Dialog dialog = TestSupport.shownDialog();
        SingleDateAndTimePicker picker = dialog.findViewById(R.id.simpleSlot);
        // The picker's second child shows the current length ending in "h:mm". The part after the
        // last space is parsed to minutes, e.g. "1:00" gives 60.
        String shown = ((TextView) picker.getChildAt(1)).getText().toString();
        String[] hm = shown.substring(shown.lastIndexOf(' ') + 1).split(":");
        // Each click on the first child lowers the length by one minute, so the loop clicks total
        // − 10 times, e.g. 50 times from 60. From 10 or less it does not click at all.
        for (int m = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]); m > 10; m--) {
            picker.getChildAt(0).performClick(); // "-", a minute back
        }
        dialog.findViewById(R.id.doneSlot).performClick();
        // Ten minutes is displayed as hours and minutes and covers two 5-minute slots.
        assertEquals("0 h 10 min", ((TextView) screen.findViewById(R.id.txtSlotMin)).getText().toString());
        click(screen, R.id.next);
        settle();
        return screen;
    }

    /** Taps the first slot the date step lists; returns its id. */
    private static String tapFirstSlot(SlotBlocker screen) {
        // The date step is the fragment in slotContainer. Its three item lists feed the morning,
        // afternoon and evening recyclers in the same order as the ids array.
        SlotBlockerDate_Fragement dates = (SlotBlockerDate_Fragement) screen.getSupportFragmentManager().findFragmentById(R.id.slotContainer);
        int[] recyclers = {R.id.recycleDates, R.id.recycleDatesAft, R.id.recycleDatesEve};
        List<List<ScissorServiceItem>> lists = List.of(dates.allItems, dates.allItemsAft, dates.allItemsEve);
        for (int i = 0; i < 3; i++) {
            // The first non-empty period wins. The looper is idled before the click so the view
            // holder exists, and again after it so the click's work runs.
            if (lists.get(i).isEmpty()) continue;
            String id = lists.get(i).get(0).slot_id;
            RecyclerView list = screen.findViewById(recyclers[i]);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dateContainer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return id;
        }
        // Fails the test when all three periods are empty, for example when no slots remain today.
        throw new AssertionError("no slot shown");
    }

    @Test
    public void aBarberBlocksTwoSlotsThatTheDrawerAndCalendarShowAndNoClientGets() throws Exception {
        SlotBlocker screen = blockerAtTodaysSlots();
        String first = tapFirstSlot(screen);
        TestSupport.type(screen, R.id.editSlotComments, "Lunch");
        click(screen, R.id.next); // CONFIRM
        settle();

        // A ten-minute block takes two slots, reported with today's ISO date, and the screen then
        // finishes.
        assertEquals("2 slots blocked on " + LocalDate.now(), lastToast());
        assertTrue(screen.isFinishing());
        Testing home = TestSupport.openHome();
        TestSupport.openDrawer(home);
        // Exactly two drawer rows must end in " BLOCKED", one per slot, and the message lists
        // every row on failure.
        assertEquals(TestSupport.drawerRows(home).toString(), 2, TestSupport.drawerRows(home).stream().filter(r -> r.endsWith(" BLOCKED")).count());

        BarbersCalendar calendar = Robolectric.buildActivity(BarbersCalendar.class).setup().get();
        settle();
        ListAdapter rows = ((StickyListHeadersListView) calendar.findViewById(R.id.list)).getAdapter();
        List<String> blocks = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            calendarCustDetailsItem row = (calendarCustDetailsItem) rows.getItem(i);
            // The calendar shows the block as a single row named "Slot Blocker", whose service
            // type starts with the comment and whose duration reads "10 min".
            if (row.custName.equals("Slot Blocker")) blocks.add(row.servType + " (" + row.servDuration + ")");
        }
        assertEquals(1, blocks.size());
        assertTrue(blocks.toString(), blocks.get(0).startsWith("Lunch") && blocks.get(0).endsWith("(10 min)"));

        // the free times a client's booking offers leave both out
        JSONArray free = post("get_all_barber_slot", "barber_id", Constant.appObj.getUserId(), "date", LocalDate.now().toString()).getJSONArray("slot_info");
        for (int i = 0; i < free.length(); i++) {
            int id = Integer.parseInt(free.getJSONObject(i).getString("slot_id"));
            // The blocked run is the tapped slot and the next id, so neither first nor first + 1
            // may appear among the free slots.
            assertTrue(id != Integer.parseInt(first) && id != Integer.parseInt(first) + 1);
        }
    }

    @Test
    public void aSlotBookedBeforeTheBarberConfirmsIsRefused() throws Exception {
        SlotBlocker screen = blockerAtTodaysSlots();
        String first = tapFirstSlot(screen);
        // An empty customer_id books a walk-in straight on the server, so the slot is taken while
        // the barber is still choosing.
        post("place_appointment", "barber_id", Constant.appObj.getUserId(), "customer_id", "", "full_name", "Walk-in",
                "date", LocalDate.now().toString(), "slot_id[0]", first);
        click(screen, R.id.next); // CONFIRM, no comment
        settle();

        assertEquals("This slot is booked by client!", lastToast());
        // The refusal keeps SlotBlocker open rather than finishing it.
        assertFalse(screen.isFinishing());
    }
}
