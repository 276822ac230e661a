package com.taltevan.ccbc.ui.Activities;

import static com.taltevan.ccbc.TestSupport.barberAtHome;
import static com.taltevan.ccbc.TestSupport.click;
import static com.taltevan.ccbc.TestSupport.clientPhone;
import static com.taltevan.ccbc.TestSupport.lastToast;
import static com.taltevan.ccbc.TestSupport.server;
import static com.taltevan.ccbc.TestSupport.settle;
import static com.taltevan.ccbc.TestSupport.shownDialog;
import static com.taltevan.ccbc.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltevan.ccbc.R;
import com.taltevan.ccbc.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class SocialLinkActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startTest();
    }

    private static SocialLinkActivity open() throws InterruptedException {
        // `setup()` takes the activity through create, start and resume. Settling then lets it
        // load the stored links.
        SocialLinkActivity screen = Robolectric.buildActivity(SocialLinkActivity.class).setup().get();
        settle();
        return screen;
    }

    /** Saves the links and waits for the answer (loopj, which settle() does not follow: its loader closes). */
    private static void save(SocialLinkActivity screen) throws InterruptedException {
        // The loader dialog stays up until the answer arrives, so its closing marks the end of the
        // save. Polling runs at most 200 rounds of 50 ms of looper time plus a 10 ms sleep.
        click(screen, R.id.btnSaveLinks);
        for (int i = 0; i < 200 && shownDialog() != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNull("no answer to the save", shownDialog());
    }

    private static String text(SocialLinkActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theBarberAddsAndUpdatesLinksAndAClientOpensOne() throws Exception {
        String code = barberAtHome("sam@shop.test");
        SocialLinkActivity screen = open();
        click(screen, R.id.btnSaveLinks);
        assertEquals("Please provide any social link", lastToast());
        type(screen, R.id.editFbLink, "facebook.com/samcuts");
        // Text with a space and no domain is refused as a Twitter link.
        type(screen, R.id.editTwitterLink, "sam cuts");
        click(screen, R.id.btnSaveLinks);
        assertEquals("Invalid twitter link", lastToast());
        type(screen, R.id.editTwitterLink, "twitter.com/samcuts");
        type(screen, R.id.editInstaLink, "https://instagram.com/samcuts");
        save(screen);
        assertEquals("Social Links are added successfully", lastToast());
        // The link is stored as typed, without a scheme.
        assertEquals("twitter.com/samcuts", Accounts.field(server(), "sam@shop.test", "twitter_link"));

        screen = open();
        assertEquals("facebook.com/samcuts", text(screen, R.id.editFbLink));
        // On the barber's own screen, the tappable link view is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tvFbLink).getVisibility());
        type(screen, R.id.editInstaLink, "instagram.com/samfades");
        // Clearing Twitter here is why the client's Twitter tap below finds no link.
        type(screen, R.id.editTwitterLink, "");
        type(screen, R.id.editFbLink, "http://facebook.com/samcuts");
        save(screen);
        assertEquals("Social Links updated successfully!", lastToast());

        clientPhone("kim@mail.test", code);
        screen = open();
        assertEquals("instagram.com/samfades", text(screen, R.id.editInstaLink));
        // A client cannot save, so the save button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.btnSaveLinks).getVisibility());
        click(screen, R.id.tvTwitterLink);
        assertEquals("No Links Added!", lastToast());
        click(screen, R.id.tvInstaLink);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://instagram.com/samfades", opened.getDataString());
        click(screen, R.id.tvFbLink);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A link that already has a scheme is opened unchanged.
        assertEquals("http://facebook.com/samcuts", opened.getDataString());

        // the other links screen hands the link on as it is: no app opens one without a scheme
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        com.taltevan.ccbc.ui.activity.SocialLinkActivity plain =
                Robolectric.buildActivity(com.taltevan.ccbc.ui.activity.SocialLinkActivity.class).setup().get();
        settle();
        click(plain, R.id.tvInstaLink);
        assertEquals("Invalid Url", lastToast());
    }
}
