/*
 * Robolectric tests that check where each home-screen button leads for a barber and for a client.
 * Targets are read from the next activity started on the shadow application. A client's service
 * button depends on the barber's setting bit fetched from the server: setting "2" opens the drawer
 * under WALK IN. With no answer yet, the cached static fields decide what happens and the client
 * stays home. A cover picture picked from the gallery must come back from the server byte for
 * byte. Constant.appObj holds whoever signed in last, so ids are read from it before the next
 * sign-in.
 */
package com.taltevan.ccbc.ui.fragment;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.clickPopupItem;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.next;
import static com.taltevan.ccbc.TestSupport.openHome;
import static com.taltevan.ccbc.TestSupport.pickImage;
import static com.taltevan.ccbc.TestSupport.post;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;

import com.android.volley.RequestQueue;
import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;
import com.taltevan.ccbc.ui.Activities.BioActivity;
import com.taltevan.ccbc.ui.Activities.BioPhotosActivity;
import com.taltevan.ccbc.ui.Activities.ImageSelectAndCaptureActivity;
import com.taltevan.ccbc.ui.Activities.SocialLinkActivity;
import com.taltevan.ccbc.ui.Appointment.AppointmentActivity;
import com.taltevan.ccbc.ui.Barbers.BarbersCalendar;
import com.taltevan.ccbc.ui.Info.InfoActivity;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCode;
import com.taltevan.ccbc.ui.Loyalty.LoyaltyCodeClient;
import com.taltevan.ccbc.ui.Music.MusicActivity;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import singleton.VolleySingleton;
import utils.Constant;
import utils.WebServices;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    /**
     * Returns the next activity intent the click started, or null when none started, in which case
     * assertOpens fails with a NullPointerException.
     */
    private static Intent clickAndGetStarted(Testing home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Testing home, int id, Class<?> screen) {
        assertEquals(screen.getName(), clickAndGetStarted(home, id).getComponent().getClassName());
    }

    @Test
    public void theBarbersButtonsOpenTheirScreens() throws Exception {
        barberAtHome("sam@shop.test");
        Testing home = openHome();

        assertOpens(home, R.id.btnBio, BioActivity.class);
        assertOpens(home, R.id.btnService, BarbersCalendar.class);
        assertOpens(home, R.id.loyalty, LoyaltyCode.class);
        assertOpens(home, R.id.photos, BioPhotosActivity.class);
        assertOpens(home, R.id.social, SocialLinkActivity.class);
        assertOpens(home, R.id.infoSer, InfoActivity.class);
        assertOpens(home, R.id.music, MusicActivity.class); // no SoundCloud link yet
        assertEquals(Intent.ACTION_SEND, clickAndGetStarted(home, R.id.share).getAction());
        // The shop button starts a view of the shop URL, which is read from the intent's data
        // rather than from a component.
        assertEquals("http://shop.example/", clickAndGetStarted(home, R.id.shop).getDataString());
    }

    @Test
    public void aClientBooksFromTheServiceButtonOrGetsTheWalkInQueue() throws Exception {
        String code = barberAtHome("sam@shop.test");
        // Read before clientPhone signs the client in, because Constant.appObj.getUserId then
        // returns the client's id, as the next post uses.
        String barberId = Constant.appObj.getUserId();
        clientPhone("kim@mail.test", code);
        // Stores the client's phone straight on the server, skipping the Edit Profile screen.
        post("update_profile", "user_id", Constant.appObj.getUserId(), "full_name", "Kim Lee", "cell_number", "555 010 0123");
        openHome(); // Edit Profile fetches the number
        Testing home = openHome();

        assertOpens(home, R.id.loyalty, LoyaltyCodeClient.class);
        assertOpens(home, R.id.btnService, AppointmentActivity.class);

        // "2" is the walk-in setting, the same value a barber's walk-in choice stores in
        // SettingsPageOneTest.
        post("set_barber_setting", "barber_id", barberId, "bit", "2");
        home = openHome();
        home.findViewById(R.id.btnService).performClick();
        TestSupport.drawFrames(home);
        settle();
        // With walk-in set, the service button opens the drawer on the walk-in list instead of
        // starting AppointmentActivity.
        assertTrue(home.drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("WALK IN", ((android.widget.TextView) home.findViewById(R.id.txtHeader)).getText().toString());
    }

    @Test
    public void aClientTappingBeforeTheBarbersSettingsAreAnsweredStaysHome() throws Exception {
        String code = barberAtHome("sam@shop.test");
        clientPhone("kim@mail.test", code);
        post("update_profile", "user_id", Constant.appObj.getUserId(), "full_name", "Kim Lee", "cell_number", "555 010 0123");
        openHome(); // Edit Profile fetches the number
        // Without clearing these cached statics, values left by the earlier openHome would decide
        // the clicks below.
        HomeFragment.settingBitWalk = null; // a new process
        HomeFragment.soundUrl = null;
        RequestQueue queue = VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.stop(); // no answer yet
        // Built directly, so home comes up while its requests are still held in the stopped queue.
        Testing home = Robolectric.buildActivity(Testing.class).setup().get();

        home.findViewById(R.id.btnService).performClick();
        TestSupport.drawFrames(home);
        // With no setting answered yet, the service button still opens the drawer and the app
        // stays on home.
        assertTrue(home.drawer.isDrawerOpen(Gravity.LEFT));
        home.findViewById(R.id.music).performClick();
        // A null soundUrl makes the music button show this toast instead of opening a screen.
        assertEquals("Barber hasn't added url", TestSupport.lastToast());
        // Restarting and settling lets the held requests be answered and handled.
        queue.start();
        settle();
    }

    @Test
    public void theBarberChangesTheCoverPictureAndTheServerServesItBack() throws Exception {
        barberAtHome("sam@shop.test");
        String barberId = Constant.appObj.getUserId();
        Testing home = openHome();

        home.findViewById(R.id.coverBtn).performClick();
        clickPopupItem("Gallery");
        ImageSelectAndCaptureActivity picker = next(ImageSelectAndCaptureActivity.class);
        // pickImage returns a gallery image to the picker, which hands it back to home as the new
        // cover.
        pickImage(home, picker);

        JSONObject answer = post("get_barber_background_image", "barber_id", barberId);
        assertEquals(answer.toString(), 200, answer.getInt("code"));
        // The expected bytes are those getFileDataFromDrawable makes from the cover now shown, so
        // the server must serve back exactly those bytes.
        byte[] sent = HomeFragment.getFileDataFromDrawable(home, ((android.widget.ImageView) home.findViewById(R.id.imgCover)).getDrawable());
        try (InputStream in = new URL(WebServices.getImageBaseUrl() + answer.getJSONObject("data").getString("barber_background_image")).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
        // The image base URL must point at the local server's port, so the download above is
        // served by the local server.
        assertEquals(server().port(), new URL(WebServices.getImageBaseUrl()).getPort());
    }
}
