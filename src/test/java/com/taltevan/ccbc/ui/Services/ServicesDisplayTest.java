/*
 * Drives the barber's service screens end to end. The create form checks and saves services, the
 * list shows them in creation order, a row tap reopens the form for editing, and a left swipe
 * confirmed with Yes deletes one. After each save or delete the test reads both the screen rows
 * and the server's get_barber_services data, which a client's booking reads. A second test checks
 * that the list's tutorial Next button shows only when the showNext extra is true. Each test
 * starts from TestSupport.startTest and a barber signed in at home.
 */
package com.taltevan.ccbc.ui.Services;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFourActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class ServicesDisplayTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * Idles the main looper so pending layout runs, then joins each attached row's title, duration
     * and price text, e.g. "Fade 30 min. $ 25". Only rows present as recycler children are
     * counted.
     */
    private static List<String> rows(ServicesDisplay list) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(R.id.recycleBookedServices);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvServiceTitle)).getText() + " " + ((TextView) row.findViewById(R.id.tvServiceDur)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tvServicePrice)).getText());
        }
        return rows;
    }

    /**
     * Types all three fields on each call, so passing an empty minutes value leaves the duration
     * blank for the required-field case.
     */
    private static void fill(CreateService form, String name, String minutes, String price) {
        type(form, R.id.serviceName, name);
        type(form, R.id.duration, minutes);
        type(form, R.id.cost, price);
    }

    /** The services a client's booking reads. */
    private static JSONArray stored() throws Exception {
        // Keyed by the barber number on Constant.appObj, not by the user id.
        return post("get_barber_services", "barber_id", Constant.appObj.getBarberNumber()).getJSONArray("data");
    }

    @Test
    public void theBarberAddsTwoServicesEditsOneAndDeletesTheOther() throws Exception {
        barberAtHome("sam@shop.test");
        CreateService form = Robolectric.buildActivity(CreateService.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateService.class).putExtra("showNext", true)).setup().get();
        // Validation is checked in order: a blank duration, then 32, which is not a multiple of 5,
        // then 30.0, which passes the app's checks but is refused by the server with a per-service
        // message.
        fill(form, "Fade", "", "25");
        form.findViewById(R.id.saveService).performClick();
        assertEquals("Service duration required", lastToast());
        fill(form, "Fade", "32", "25");
        form.findViewById(R.id.saveService).performClick();
        assertEquals("Please enter duration with the multiple of 5 min!", lastToast());
        fill(form, "Fade", "30.0", "25"); // the server takes whole minutes only
        form.findViewById(R.id.saveService).performClick();
        settle();
        assertEquals("Service 1 needs a title, a duration in minutes and a price", lastToast());
        fill(form, "Fade", "30", "25");
        form.findViewById(R.id.saveService).performClick();
        settle();
        next(StepFourActivity.class); // the tutorial goes on, the form stays for more
        // The second save comes from the same form, and a stored count of 2 shows it added to the
        // first service instead of replacing it.
        fill(form, "Beard trim", "15", "10");
        form.findViewById(R.id.saveService).performClick();
        settle();
        assertEquals(2, stored().length());

        ServicesDisplay list = Robolectric.buildActivity(ServicesDisplay.class).setup().get();
        settle();
        // Rows keep creation order, with the duration formatted as "N min." and the price as "$
        // N".
        assertEquals(List.of("Fade 30 min. $ 25", "Beard trim 15 min. $ 10"), rows(list));

        ((RecyclerView) list.findViewById(R.id.recycleBookedServices)).getChildAt(0).performClick();
        // Tapping the first row opens CreateService prefilled with Fade, and only the cost
        // changes, from 25 to 30.
        form = next(CreateService.class);
        assertEquals("Fade", ((TextView) form.findViewById(R.id.serviceName)).getText().toString());
        type(form, R.id.cost, "30");
        form.findViewById(R.id.saveService).performClick();
        settle();
        assertEquals("Service updated", lastToast());
        // A successful update returns to ServicesDisplay, whose first row carries the new price.
        list = next(ServicesDisplay.class);
        settle();
        assertEquals("Fade 30 min. $ 30", rows(list).get(0));

        RecyclerView recycler = list.findViewById(R.id.recycleBookedServices);
        // The swipe handler is the ItemTouchHelper attached as the recycler's first item
        // decoration. Its private mCallback is read by reflection so onSwiped can be called
        // without a touch gesture.
        ItemTouchHelper helper = (ItemTouchHelper) recycler.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(recycler.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        // The swipe at adapter position 1, Beard trim, asks for confirmation, and Yes removes it
        // both on the server and from the list.
        clickDialogButton("Yes");
        settle();
        assertEquals("Service deleted", lastToast());
        assertEquals(List.of("Fade 30 min. $ 30"), rows(list));
        // The server keeps only Fade, which matches the single remaining row.
        assertEquals(1, stored().length());
        assertEquals("Fade", stored().getJSONObject(0).getString("service_title"));
    }

    @Test
    public void theListShowsNextOnlyInTheTutorial() throws Exception {
        barberAtHome("sam@shop.test");
        // The service is created directly on the server so the list has a row before the screen
        // opens.
        post("create_barber_service", "barber_id", Constant.appObj.getBarberNumber(), "service_title[0]", "Fade", "service_time[0]", "30", "service_charges[0]", "25");
        ServicesDisplay list = Robolectric.buildActivity(ServicesDisplay.class,
                new Intent(RuntimeEnvironment.getApplication(), ServicesDisplay.class).putExtra("showNext", true)).setup().get();
        settle();
        // With showNext true, this button leads to StepFourActivity despite its gotoStepThree id.
        list.findViewById(R.id.gotoStepThree).performClick();
        next(StepFourActivity.class);
        list = Robolectric.buildActivity(ServicesDisplay.class,
                new Intent(RuntimeEnvironment.getApplication(), ServicesDisplay.class).putExtra("showNext", false)).setup().get();
        // With showNext false the button is INVISIBLE, not GONE, so it still takes layout space.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.gotoStepThree).getVisibility());
    }
}
