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

import com.taltevan.ccbc.ui.Activities.ActivityLogin;
import com.taltevan.ccbc.ui.Activities.ActivitySignup;
import com.taltevan.ccbc.ui.activity.ActivitySplash;

import com.android.volley.RequestQueue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevan.ccbc.ui.Activities.ImageSelectAndCaptureActivity;
import com.taltevan.ccbc.ui.NavigationTesting.Testing;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import utils.Constant;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import server.Accounts;
import server.BookingServer;
import singleton.VolleySingleton;

/** Shared by the tests: the booking server stand-in, waiting for the app's requests, following started screens. */
public final class TestSupport {
    private static BookingServer server;
    private static AtomicInteger outstanding = new AtomicInteger();

    private TestSupport() {}

    /**
     * The booking server stand-in of this test run, started on the first call; the app's setting
     * (ccbc.serverUrl, read once when utils.WebServices loads) points at it.
     */
    public static synchronized BookingServer server() throws IOException {
        if (server == null) {
            middayTimeZone();
            server = BookingServer.start(0);
            System.setProperty("ccbc.serverUrl", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /**
     * The tests and start runs book around the time of day; near midnight too few slots are left today, so a run
     * takes the time zone in which it is midday now.
     */
    static void middayTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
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
        AtomicInteger counter = new AtomicInteger(); // requests of an earlier process count elsewhere
        outstanding = counter;
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) counter.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) counter.decrementAndGet();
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
        Dialog dialog = shownDialog();
        if (dialog == null) return "";
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** The dialog shown last that still shows, or null. */
    public static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) if (dialogs.get(i).isShowing()) return dialogs.get(i);
        return null;
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the button with this label in the dialog shown last. */
    public static void clickDialogButton(String label) {
        TextView button = withText(shownDialog().getWindow().getDecorView(), label);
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

    /**
     * Posts a form to a route of the server stand-in (under services/ unless the route names its folder, as
     * home/…), as another phone would, and returns its JSON answer.
     */
    public static JSONObject post(String route, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ccbc.serverUrl") + (route.contains("/") ? "" : "services/") + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Opens the app's home screen as a restart would, and waits for its requests. */
    public static Testing openHome() throws InterruptedException {
        Testing home = Robolectric.buildActivity(Testing.class).setup().get();
        settle();
        return home;
    }

    /**
     * A paid barber who has signed up and finished the tutorial, with shop hours today from a little before now to
     * half an hour on, on the home screen. Returns the barber's code.
     */
    public static String barberAtHome(String email) throws Exception {
        signUp(install(), email, null);
        Accounts.markPaid(server(), email);
        String code = Constant.appObj.getBarberNumber();
        tutorialDone();
        openHome();
        LocalTime now = LocalTime.now().withNano(0); // about midday (middayTimeZone)
        post("add_shop_hours", "barber_id", Constant.appObj.getUserId(), "day[0]", LocalDate.now().getDayOfWeek().name().toLowerCase(),
                "start_time[0]", now.minusMinutes(10).toString(), "end_time[0]", now.plusMinutes(30).toString(), "status[0]", "1");
        return code;
    }

    /** Marks the barber's setup tutorial finished, as its last step does. */
    public static void tutorialDone() {
        Realm realm = singleton.RealmSingleton.getRealM(RuntimeEnvironment.getApplication());
        realm.beginTransaction();
        Constant.appObj.setTutorialVisible(false);
        realm.commitTransaction();
    }

    /** The app on a new phone, signed up as a client of the barber; returns its home screen (Edit Profile first). */
    public static Testing clientPhone(String email, String barberCode) throws Exception {
        newPhone();
        signUp(install(), email, barberCode);
        Testing home = next(Testing.class);
        settle();
        return home;
    }

    /** The rows of the home screen's drawer, as "time name" texts. */
    public static List<String> drawerRows(Testing home) {
        RecyclerView list = home.findViewById(R.id.mainActivity_RecyclerView_1);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = drawerRow(home, i);
            rows.add((((TextView) row.findViewById(R.id.tvSideTime)).getText() + " " + ((TextView) row.findViewById(R.id.tvSideName)).getText()).trim());
        }
        return rows;
    }

    /** Row i of the home screen's drawer, scrolled into view. */
    public static View drawerRow(Testing home, int i) {
        RecyclerView list = home.findViewById(R.id.mainActivity_RecyclerView_1);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Draws the screen for half a second of app time, as a device would, so that animated views move. */
    public static void drawFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            root.draw(canvas);
        }
    }

    /** Opens the home screen's drawer as a swipe would, and waits for the slots. */
    public static void openDrawer(Testing home) throws InterruptedException {
        home.drawer.openDrawer(GravityCompat.START, false);
        settle();
    }

    /** Taps the item with this title in the popup menu shown last. */
    public static void clickPopupItem(String title) {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), title) != null) {
                int position = list.getPositionForView(list.getChildAt(i));
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /**
     * Answers the picker that ImageSelectAndCaptureActivity opened with a small PNG file, then hands its result to
     * the screen that asked for it.
     */
    public static void pickImage(Activity caller, ImageSelectAndCaptureActivity picker) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xff0000);
        ImageIO.write(image, "png", png);
        ShadowActivity shadow = shadowOf(picker);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    /** Signs in from a new install's sign-up screen; returns the home screen it opens. */
    public static Testing signIn(String email) throws InterruptedException {
        click(install(), R.id.btnBackTosignIn);
        ActivityLogin login = next(ActivityLogin.class);
        type(login, R.id.editEmail, email);
        type(login, R.id.editPassword, PASSWORD);
        click(login, R.id.btnSignIn);
        settle();
        Testing home = next(Testing.class);
        settle();
        return home;
    }

    /** This install's device token. */
    public static String token() {
        return com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
    }

    public static final String PASSWORD = "clippers99";
}
