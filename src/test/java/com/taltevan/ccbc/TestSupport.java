package com.taltevan.ccbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BookingServer;
import singleton.VolleySingleton;

/** Shared by the tests: the booking server stand-in, waiting for the app's requests, following started screens. */
public final class TestSupport {
    private static BookingServer server;
    private static final AtomicInteger outstanding = new AtomicInteger();

    private TestSupport() {}

    /**
     * The booking server stand-in of this test run, started on the first call; the app's setting
     * (ccbc.serverUrl, read once when utils.WebServices loads) points at it.
     */
    public static synchronized BookingServer server() throws IOException {
        if (server == null) {
            server = BookingServer.start(0);
            System.setProperty("ccbc.serverUrl", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /** Call first in each test. Forgets the app's process-wide state, as a new process would (each test has a new Application). */
    public static void newProcess() throws Exception {
        server();
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        utils.Constant.appObj = null;
        outstanding.set(0);
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) outstanding.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) outstanding.decrementAndGet();
        });
    }

    /** Runs the main looper, app time going on, until every request the app queued has been answered. */
    public static void settle() throws InterruptedException {
        long until = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        } while ((outstanding.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < until);
        assertEquals("requests still unanswered", 0, outstanding.get());
    }

    /** Asserts that the next screen started is of the given class and starts it. */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
