/*
 * Tests the barber's weekly shop-hours screen. Each day has a row with an open checkbox and start
 * and end times set through TimePickerDialogs, and saving sends these to the server. The first
 * test sets today to 08:30–09:00, checks that the server then offers six slots for today starting
 * at 08:30, reopens the screen to see those times, and then closes today and finds no slots. The
 * second test checks that an end time before the opening is refused. The showNext extra decides
 * whether the tutorial Next button shows.
 */
package com.taltevan.ccbc.ui.ShopHours;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepThreeActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ShopHourActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * Builds the screen with the given showNext extra and settles before returning, so callers
     * read rows only after the screen has loaded.
     */
    private static ShopHourActivity open(boolean showNext) throws InterruptedException {
        ShopHourActivity screen = Robolectric.buildActivity(ShopHourActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopHourActivity.class).putExtra("showNext", showNext)).setup().get();
        settle();
        return screen;
    }

    private static ViewGroup row(ShopHourActivity screen, DayOfWeek day) {
        // Rows are indexed by DayOfWeek.ordinal, so MONDAY is child 0 and SUNDAY child 6. The list
        // must keep that order for the lookup to hit the right day.
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.shopHoursList)).getChildAt(day.ordinal());
    }

    @Test
    public void theBarberSetsADaysHoursAndTodaysSlotsFollowThem() throws Exception {
        barberAtHome("sam@shop.test");
        String barberId = Constant.appObj.getUserId();
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        ShopHourActivity screen = open(false);
        // With showNext false the Next button is not shown, and the reopened screen in this test
        // uses true to reach it.
        assertFalse(screen.findViewById(R.id.nextShopHour).isShown());
        assertTrue(((CheckBox) row(screen, today).findViewById(R.id.shopDay)).isChecked()); // stored before

        row(screen, today).findViewById(R.id.shopStart).performClick();
        TimePickerDialog picker = (TimePickerDialog) shownDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        row(screen, today).findViewById(R.id.shopEnd).performClick();
        picker = (TimePickerDialog) shownDialog();
        picker.updateTime(9, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.saveShopHour).performClick();
        settle();
        assertEquals("Shop hours saved", lastToast());

        JSONArray slots = post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString()).getJSONArray("slot_info");
        // 08:30 to 09:00 is 30 minutes, and six slots means 5-minute slots, the first starting at
        // 08:30:00.
        assertEquals(6, slots.length());
        assertEquals("08:30:00", slots.getJSONObject(0).getString("start_time"));
        screen = open(true);
        assertEquals("08:30:00", ((TextView) row(screen, today).findViewById(R.id.shopStart)).getText().toString());
        assertEquals("09:00:00", ((TextView) row(screen, today).findViewById(R.id.shopEnd)).getText().toString());

        // Unchecking today's box closes the day, so after saving, the server lists zero slots for
        // today.
        row(screen, today).findViewById(R.id.shopDay).performClick(); // closed today
        screen.findViewById(R.id.saveShopHour).performClick();
        settle();
        assertEquals(0, post("get_today_appointment", "barber_id", barberId, "date", LocalDate.now().toString()).getJSONArray("slot_info").length());
        screen.findViewById(R.id.nextShopHour).performClick();
        next(StepThreeActivity.class);
    }

    @Test
    public void aClosingTimeBeforeTheOpeningIsRefused() throws Exception {
        barberAtHome("sam@shop.test");
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        ShopHourActivity screen = open(false);
        row(screen, today).findViewById(R.id.shopEnd).performClick();
        TimePickerDialog picker = (TimePickerDialog) shownDialog();
        // A midnight closing time falls before today's stored opening, so saving is refused. The
        // assert message prints the actual toast if the text differs.
        picker.updateTime(0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.saveShopHour).performClick();
        settle();
        assertTrue(lastToast(), lastToast().contains("must be after its opening time"));
    }
}
