/*
 * Tests of the bio screen cover three paths. On the barber path, validation comes before saving,
 * the picture is picked from the gallery and uploaded, and the saved bio is reloaded and edited.
 * On the client path, the bio is read-only. On the failure path, a request times out or the
 * account has vanished from the server. Three helpers support them. open builds the screen with a
 * showNext extra and waits for its requests. forgetStarted empties the queue of started activities
 * so that next() sees only later ones. showsPicture polls until the image fetched from the server
 * is drawn.
 */
package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.clickPopupItem;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.pickImage;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.SignUpTutorialActivites.StepSevenActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;
import utils.Constant;
import utils.WebServices;

@RunWith(RobolectricTestRunner.class)
public class BioActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    private static BioActivity open(boolean showNext) throws InterruptedException {
        // The test taps nextBio only on a screen opened with showNext true. Screens opened with
        // false are used for editing and for the client's view.
        BioActivity screen = Robolectric.buildActivity(BioActivity.class, new Intent().putExtra("showNext", showNext)).setup().get();
        settle();
        return screen;
    }

    /** Forgets the screens started so far, so that next() sees the following one. */
    static void forgetStarted() {
        // Each call removes one started intent, so the call itself does the work. The loop ends
        // when the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // started before
        }
    }

    /** Waits until the bio picture, loaded from the server, shows. */
    static void showsPicture(BioActivity screen) throws InterruptedException {
        ImageView picture = screen.findViewById(R.id.imgBioPic);
        // The loop runs at most 200 rounds of 50 ms of looper time plus 10 ms of real sleep, which
        // is about 10 s of looper time and 2 s of wall time. The sleep lets loader threads outside
        // the looper deliver the image.
        for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull("the bio picture did not load", picture.getDrawable());
    }

    private static String text(BioActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theBarberSavesTheBioWithAPictureAndAClientReadsIt() throws Exception {
        // The returned barber code is used later to sign up a client of this barber.
        String code = barberAtHome("sam@shop.test");
        forgetStarted(); // the tutorial home opened
        BioActivity screen = open(true);
        click(screen, R.id.btnSave);
        // The name is required first, then the image. The text fields are typed before the second
        // save.
        assertEquals("Barber name is required", lastToast());
        type(screen, R.id.editBarberName, "Sam Cutter");
        type(screen, R.id.editTitle, "Master barber");
        type(screen, R.id.editInfo, "Fades since 2009");
        click(screen, R.id.btnSave);
        assertEquals("Image is required", lastToast());
        click(screen, R.id.btnPicImage);
        clickPopupItem("Gallery");
        pickImage(screen, next(ImageSelectAndCaptureActivity.class));
        forgetStarted(); // the phone's gallery, answered above
        // A reference to the picked bitmap is kept so the test can check after saving that it was
        // not recycled.
        Bitmap picked = Constant.selectedBitmap;
        click(screen, R.id.btnSave);
        settle();
        assertFalse(picked.isRecycled()); // still shown until the picture served back loads

        String picture = Accounts.field(server(), "sam@shop.test", "bio_picture");
        assertEquals(picture, Constant.appObj.getBarberBioImage());
        // The stored path is relative to the image base URL. The bytes 0xFF 0xD8 are the JPEG
        // start-of-image marker, so the upload was saved as JPEG.
        try (InputStream in = new URL(WebServices.getImageBaseUrl() + picture).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, new byte[]{jpeg[0], jpeg[1]});
        }
        showsPicture(screen);
        click(screen, R.id.nextBio);
        next(StepSevenActivity.class);

        // Reopening loads the saved bio back from the server, picture included.
        screen = open(false);
        assertEquals("Master barber", text(screen, R.id.editTitle));
        showsPicture(screen);
        type(screen, R.id.editTitle, "Head barber");
        click(screen, R.id.btnSave); // the picture shown again counts; no new one is sent
        settle();
        // The unchanged path shows that the second save kept the existing picture.
        assertEquals(picture, Accounts.field(server(), "sam@shop.test", "bio_picture"));

        // clientPhone switches to a client of this barber. The same screen then shows the barber's
        // bio read-only, with Save hidden.
        clientPhone("kim@mail.test", code);
        screen = open(false);
        assertEquals("Sam Cutter", text(screen, R.id.editBarberName));
        assertEquals("Head barber", text(screen, R.id.editTitle));
        assertEquals("Fades since 2009", text(screen, R.id.editInfo));
        assertFalse(screen.findViewById(R.id.editInfo).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.btnSave).getVisibility());
        click(screen, R.id.btnSocial);
        next(SocialLinkActivity.class);
    }

    @Test
    public void aSaveTheServerDoesNotTakeIsToldAndNotShownAsDone() throws Exception {
        barberAtHome("sam@shop.test");
        forgetStarted(); // the tutorial home opened
        BioActivity screen = open(false);
        type(screen, R.id.editBarberName, "Sam Cutter");
        type(screen, R.id.editTitle, "Master barber");
        click(screen, R.id.btnPicImage);
        clickPopupItem("Gallery");
        pickImage(screen, next(ImageSelectAndCaptureActivity.class));
        // The timeout is shortened to 500 ms so the late answer counts as no answer. The finally
        // block restores the old value for other tests.
        int timeout = Constant.requestTimeInMillis;
        Constant.requestTimeInMillis = 500;
        try {
            // The click and the settle both run while the lock on the server object is held. Any
            // answer is therefore held back past the shortened timeout.
            synchronized (server()) { // the server is busy and answers too late
                click(screen, R.id.btnSave);
                settle();
            }
        } finally {
            Constant.requestTimeInMillis = timeout;
        }
        assertEquals("Server not responding", lastToast());

        synchronized (server()) {
            Accounts.forgetAll(server()); // the account is gone from the server
        }
        click(screen, R.id.btnSave);
        settle();
        // The refusal names the user id the app holds, in quotes, as the server words it.
        assertEquals("No barber with id \"" + Constant.appObj.getUserId() + "\"", lastToast());
    }
}
