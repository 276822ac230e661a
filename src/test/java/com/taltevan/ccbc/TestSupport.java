package com.taltevan.ccbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltevan.ccbc.ui.Activities.ActivitySignup;
import com.taltevan.ccbc.ui.activity.ActivitySplash;

import com.android.volley.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import server.Accounts;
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

    /** Call first in each test: a server with no accounts, and a new process of the app. */
    public static void startTest() throws Exception {
        Accounts.forgetAll(server());
        newProcess();
    }

    /** Forgets the app's process-wide state, as a restart would; what the app saved stays. */
    public static void newProcess() throws Exception {
        Field realm = Realm.class.getDeclaredField("defaultInstance");
        realm.setAccessible(true);
        realm.set(null, null);
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        utils.Constant.appObj = null;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the restart are gone
        }
        outstanding.set(0);
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) outstanding.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) outstanding.decrementAndGet();
        });
    }

    /** The app on another phone: nothing saved, a new process. */
    public static void newPhone() throws Exception {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "default.realm").delete();
        newProcess();
    }

    /** Whether a request the app queued is still unanswered. */
    public static boolean waitingForServer() {
        return outstanding.get() > 0;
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

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the button with this label in the dialog shown last. */
    public static void clickDialogButton(String label) {
        TextView button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no button " + label, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that shows this text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A fresh install: the splash creates the app object and opens sign-up, which is returned. */
    public static ActivitySignup install() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return next(ActivitySignup.class);
    }

    /** Fills in the sign-up form (a barber when barberCode is null, else a client) and sends it. */
    public static void signUp(ActivitySignup screen, String email, String barberCode) throws InterruptedException {
        type(screen, R.id.editFullName, "Sam Cutter");
        type(screen, R.id.editEmail, email);
        type(screen, R.id.editPassword, PASSWORD);
        type(screen, R.id.editConformPassword, PASSWORD);
        type(screen, R.id.etZipCode, "10001");
        ((RadioButton) screen.findViewById(barberCode == null ? R.id.radioYes : R.id.radioNo)).setChecked(true);
        if (barberCode != null) type(screen, R.id.editBarberCode, barberCode);
        ((Spinner) screen.findViewById(R.id.spinnerHeard)).setSelection(2); // "Social Media"
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, R.id.btnSignUp);
        settle();
    }

    /** This install's device token. */
    public static String token() {
        return com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
    }

    public static final String PASSWORD = "clippers99";
}
