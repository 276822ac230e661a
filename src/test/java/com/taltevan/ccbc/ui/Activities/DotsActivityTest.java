/*
 * A newly signed-up barber, once marked paid, walks through the sign-up tutorial from start to
 * end. Opening home once more shows the tutorial pager one last time, and the next opening lands
 * on the home fragment. Dragging past the pager's last page starts step one. From there the test
 * presses each screen's next button in turn: profile, shop hours, services, pictures, reminder,
 * bio, loyalty code and back to home. `tap` clicks a button and takes the screen it started,
 * `pick` answers the gallery picker, and `field` reads back what the server stored for the one
 * account the test creates.
 */
package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.clickPopupItem;
import static com.taltevan.ccbc.TestSupport.dialogText;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.pickImage;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.signUp;
import static com.taltevan.ccbc.TestSupport.type;
import static com.taltevan.ccbc.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCode;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;
import com.taltevan.ccbc.ui.Reminders.ReminderActivity;
import com.taltevan.ccbc.ui.Services.CreateService;
import com.taltevan.ccbc.ui.Services.ServicesDisplay;
import com.taltevan.ccbc.ui.ShopHours.ShopHourActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFiveActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFourActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepOneActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepSevenActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepSixActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepThreeActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepTwoActivity;
import com.taltevan.ccbc.ui.fragment.HomeFragment;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import utils.Constant;

@RunWith(RobolectricTestRunner.class)
public class DotsActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /** Taps the view and starts the screen it opens. */
    private static <T extends Activity> T tap(Activity screen, int id, Class<T> opens) throws InterruptedException {
        screen.findViewById(id).performClick();
        settle();
        T started = next(opens);
        settle();
        return started;
    }

    /**
     * Only works for buttons that open the popup offering "Gallery". `pickImage` then answers the
     * picker screen that the choice started.
     */
    private static void pick(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        clickPopupItem("Gallery");
        pickImage(screen, next(ImageSelectAndCaptureActivity.class));
    }

    /**
     * Reads one column of the single account these tests sign up, as the server stored it, so
     * values can be checked without going through a screen.
     */
    private static String field(String key) throws Exception {
        return Accounts.field(server(), "sam@shop.test", key);
    }

    @Test
    public void aNewBarberSeesTheTutorialOnceMoreAtMostAndWalksEveryStepToHome() throws Exception {
        signUp(install(), "sam@shop.test", null);
        // Marked paid before any screen is opened, unlike the blocked-barber test, where the
        // account is left unpaid.
        Accounts.markPaid(server(), "sam@shop.test");
        // Captured now because the closing dialog must show this same code.
        String code = Constant.appObj.getBarberNumber();
        // Sign-up itself started the tutorial. Taking it here means the started-activity checks
        // below see only what `openHome` starts.
        next(DotsActivity.class);
        openHome(); // the tutorial once more, its flag cleared as it opens
        DotsActivity dots = next(DotsActivity.class);
        Testing again = openHome(); // then home
        // No further started activity proves this second home opening did not show the tutorial
        // again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);

        // The pager is the first child of the tutorial container.
        ViewPager pages = (ViewPager) ((ViewGroup) dots.findViewById(R.id.splashTutorial)).getChildAt(0);
        // Eleven pages, indexed 0 to 10.
        assertEquals(11, pages.getAdapter().getCount());
        assertNotNull(((ImageView) pages.getChildAt(0)).getDrawable());
        // `false` skips the smooth scroll, so the drag below starts exactly on page 10.
        pages.setCurrentItem(10, false);
        pages.beginFakeDrag(); // and on, past the last page
        // Two leftward drags of 40 pixels each try to move beyond the last page. Ending the drag
        // there is what starts step one.
        pages.fakeDragBy(-40);
        pages.fakeDragBy(-40);
        pages.endFakeDrag();
        StepOneActivity one = next(StepOneActivity.class);
        // The overscroll may only start step one once. A second start would still be queued here.
        assertNull("step one opened twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        EditProfileActivity profile = tap(one, R.id.nextStepOne, EditProfileActivity.class);
        assertEquals("", Constant.appObj.getTimeZone()); // not the zone list's first entry, unpicked
        assertEquals("Sam Cutter", ((TextView) profile.findViewById(R.id.editFullName)).getText().toString());
        assertEquals("10001", ((TextView) profile.findViewById(R.id.etZipCode)).getText().toString());
        // The checks run in order, phone before time zone. Each failed press leaves its toast and
        // stays on the screen.
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Enter phone number", lastToast());
        type(profile, R.id.editCellNo, "555 010 0123");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please select Time Zone", lastToast());
        profile.findViewById(R.id.textForSpinn).performClick();
        Dialog zones = TestSupport.shownDialog();
        type(profile, R.id.editPassword, "razors123");
        ((TextView) zones.findViewById(R.id.edtSearch)).setText("Eastern Standard");
        // Idling runs the search filter, so the list's first row is the matching zone rather than
        // the unfiltered first entry.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = zones.findViewById(R.id.listZones);
        list.performItemClick(list.getChildAt(0), 0, 0);
        zones.findViewById(R.id.okBtn).performClick();
        ((RadioButton) profile.findViewById(R.id.radioYesMilitary)).setChecked(true);
        // The third press passes both checks, saves the profile and opens step two.
        StepTwoActivity two = tap(profile, R.id.btnUpdate, StepTwoActivity.class);
        assertEquals("Profile updated", lastToast());
        assertEquals("555 010 0123", field("cell_number"));
        assertEquals("Eastern Standard Time", field("gmt_zone"));
        // 300 minutes is five hours behind UTC.
        assertEquals("300", field("gmt_diff")); // minutes behind UTC
        // The "yes" radio button is stored as "1".
        assertEquals("1", field("military"));
        assertEquals("razors123", field("password"));

        ShopHourActivity hours = tap(two, R.id.nextStepTwo, ShopHourActivity.class);
        // `ordinal()` counts Monday as 0, so the row index assumes the list starts on Monday. For
        // example, a Wednesday selects row 2.
        ViewGroup today = (ViewGroup) ((ViewGroup) hours.findViewById(R.id.shopHoursList)).getChildAt(LocalDate.now().getDayOfWeek().ordinal());
        ((CheckBox) today.findViewById(R.id.shopDay)).performClick();
        hours.findViewById(R.id.saveShopHour).performClick();
        // The save answers asynchronously, and its toast appears only after settling.
        settle();
        assertEquals("Shop hours saved", lastToast());

        StepThreeActivity three = tap(hours, R.id.nextShopHour, StepThreeActivity.class);
        tap(three, R.id.nextStepThree, ServicesDisplay.class);
        // With no services stored yet, the services list starts the create screen on its own.
        CreateService service = next(CreateService.class); // none yet
        type(service, R.id.serviceName, "Fade");
        type(service, R.id.duration, "30");
        type(service, R.id.cost, "25");
        ServicesDisplay services = tap(service, R.id.saveService, ServicesDisplay.class);
        // Despite its id, this button leads on to step four.
        StepFourActivity four = tap(services, R.id.gotoStepThree, StepFourActivity.class);

        ProfileImagesActivity pictures = tap(four, R.id.nextStepFour, ProfileImagesActivity.class);
        pick(pictures, R.id.profilePic);
        pick(pictures, R.id.coverBtn);
        StepFiveActivity five = tap(pictures, R.id.next, StepFiveActivity.class);

        ReminderActivity reminder = tap(five, R.id.nextStepFive, ReminderActivity.class);
        // The "1 hour" choice is stored as 60 minutes, as the end of the test checks.
        withText(reminder.getWindow().getDecorView(), "1 hour").performClick();
        settle();
        StepSixActivity six = tap(reminder, R.id.nextReminder, StepSixActivity.class);

        BioActivity bio = tap(six, R.id.nextStepSix, BioActivity.class);
        type(bio, R.id.editBarberName, "Sam Cutter");
        type(bio, R.id.editTitle, "Master barber");
        type(bio, R.id.editInfo, "Fades since 2009");
        pick(bio, R.id.btnPicImage);
        BioActivityTest.forgetStarted(); // the phone's gallery, answered above
        bio.findViewById(R.id.btnSave).performClick();
        settle();
        // Fails unless the bio screen shows the picked picture after saving.
        BioActivityTest.showsPicture(bio);
        StepSevenActivity seven = tap(bio, R.id.nextBio, StepSevenActivity.class);

        LoyaltyCode loyalty = tap(seven, R.id.nextStepSeven, LoyaltyCode.class);
        type(loyalty, R.id.edtCode, "CUT10");
        loyalty.findViewById(R.id.txtLoyalSave).performClick();
        settle();
        loyalty.findViewById(R.id.nextLoyal).performClick();
        // Confirming the dialog ends the tutorial and starts the home screen.
        clickDialogButton("OK");
        Testing home = next(Testing.class);
        settle();
        // The home screen's dialog must repeat the barber code captured right after sign-up.
        assertTrue(dialogText().contains("Barber Code: " + code));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof HomeFragment);
        assertEquals("60", field("reminder_time"));
        assertEquals("Master barber", field("bio_title"));
        assertEquals("CUT10", field("loyalty_code"));
        // Both picture columns must be filled by the two earlier picks on the pictures screen.
        assertFalse(field("cover_image").isEmpty() || field("background_image").isEmpty());
    }
}
