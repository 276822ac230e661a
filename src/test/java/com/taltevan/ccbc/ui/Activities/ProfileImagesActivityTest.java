/*
 * Tests the profile pictures screen, first for the barber and then for one of the barber's
 * clients. In the first test, Next is refused until both a profile and a cover picture are picked.
 * Each upload is checked byte for byte against what the server then serves at the stored path. The
 * screen is then reopened, and for a client the stored pictures show while the upload buttons are
 * hidden. `untilShown` polls because Picasso delivers the reopened screen's images from its own
 * threads. The second test covers a client whose barber never paid: a blocking dialog appears and
 * the screen closes.
 */
package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickDialogButton;
import static com.taltevan.ccbc.TestSupport.clickPopupItem;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.dialogText;
import static com.taltevan.ccbc.TestSupport.install;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.pickImage;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFiveActivity;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepFourActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Accounts;
import utils.WebServices;

@RunWith(RobolectricTestRunner.class)
public class ProfileImagesActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /** Runs the main looper until both pictures show (Picasso loads them on threads of its own). */
    private static void untilShown(ProfileImagesActivity screen) throws InterruptedException {
        // The ten-second deadline stops the loop if a picture never arrives. The assertions that
        // follow then fail instead of the test hanging.
        long end = System.currentTimeMillis() + 10_000;
        while ((picture(screen, R.id.bigProfilePic) == null || picture(screen, R.id.imgCover) == null) && System.currentTimeMillis() < end) {
            // `idleFor` advances the main looper's clock by 50 ms so posted image deliveries run.
            // The real sleep gives the loader threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Returns null until the view has a drawable, which is how `untilShown` tells that an image
     * has arrived.
     */
    private static Object picture(ProfileImagesActivity screen, int id) {
        return ((ImageView) screen.findViewById(id)).getDrawable();
    }

    private static void pick(ProfileImagesActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        clickPopupItem("Gallery");
        pickImage(screen, next(ImageSelectAndCaptureActivity.class));
    }

    private static void assertServed(ProfileImagesActivity screen, int view, String path) throws Exception {
        // The screen's own encoder is run on the shown drawable. Equal bytes from the served file
        // mean the server holds exactly that encoding.
        byte[] sent = ProfileImagesActivity.getFileDataFromDrawable(screen, ((ImageView) screen.findViewById(view)).getDrawable());
        try (InputStream in = new URL(WebServices.getImageBaseUrl() + path).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    @Test
    public void aBarberSetsBothPicturesInTheTutorialAndAClientSeesThem() throws Exception {
        // The returned barber code is kept for the client session later in the test.
        String code = barberAtHome("sam@shop.test");
        // Step four is built directly, and its next button is what starts the pictures screen.
        Robolectric.buildActivity(StepFourActivity.class).setup().get().findViewById(R.id.nextStepFour).performClick();
        ProfileImagesActivity screen = next(ProfileImagesActivity.class);
        settle();

        // Next is pressed with nothing picked, then again with only a profile picture: the profile
        // picture is checked before the cover.
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please upload profile image", lastToast());
        pick(screen, R.id.profilePic);
        screen.findViewById(R.id.next).performClick();
        assertEquals("Please upload cover image", lastToast());
        pick(screen, R.id.coverBtn);
        // The large profile picture is stored under `cover_image`, and the cover view's picture
        // under `background_image`.
        assertServed(screen, R.id.bigProfilePic, Accounts.field(server(), "sam@shop.test", "cover_image"));
        assertServed(screen, R.id.imgCover, Accounts.field(server(), "sam@shop.test", "background_image"));
        screen.findViewById(R.id.next).performClick();
        next(StepFiveActivity.class);

        // Opened again, the screen shows what is stored, and Next goes on.
        screen = Robolectric.buildActivity(ProfileImagesActivity.class).setup().get();
        // A fresh instance has no picks of its own, so anything it shows must come from the stored
        // account.
        settle();
        untilShown(screen);
        screen.findViewById(R.id.next).performClick();
        next(StepFiveActivity.class);

        // From here on the session belongs to a client of the same barber.
        clientPhone("kim@mail.test", code);
        screen = Robolectric.buildActivity(ProfileImagesActivity.class).setup().get();
        settle();
        untilShown(screen);
        assertTrue(picture(screen, R.id.bigProfilePic) != null && picture(screen, R.id.imgCover) != null);
        // A client sees the pictures but cannot replace them: both upload buttons are gone.
        assertEquals(View.GONE, screen.findViewById(R.id.profilePic).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.coverBtn).getVisibility());
    }

    @Test
    public void aClientOfABarberWithoutSubscriptionIsTurnedAway() throws Exception {
        // Signed up but never marked paid, which is what blocks the barber's clients.
        TestSupport.signUp(install(), "sam@shop.test", null);
        String code = utils.Constant.appObj.getBarberNumber();
        clientPhone("kim@mail.test", code);
        ProfileImagesActivity screen = Robolectric.buildActivity(ProfileImagesActivity.class).setup().get();
        settle();
        assertTrue(dialogText().contains("Your Barber has been blocked"));
        clickDialogButton("OK");
        // Pressing OK on the blocking dialog closes the screen.
        assertTrue(screen.isFinishing());
    }
}
