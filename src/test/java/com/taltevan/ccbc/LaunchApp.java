package com.taltevan.ccbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.Constant;

/**
 * Not a test (its name matches no Surefire pattern): {@link AppLauncher} runs it. It opens the launcher activity
 * of the merged manifest as the Android host would, keeping the back stack of the screens the app opens and
 * finishes, lets the app run for launch.waitMs (default 5 s of app time; as long after each restart), then plays the user's steps given in
 * launch.steps, separated by ";": "type ID TEXT", "select ID POSITION" (a spinner's item or a pager's page),
 * "click ID-OR-TEXT" (a view of the screen, a button or row of the dialog or popup menu shown), "open ID" (a swipe
 * that opens a drawer), "show" (print the screen's texts), "back", "pick FILE" (the picture the gallery hands back), "post ROUTE K=V&amp;K=V" (a form
 * sent to the server stand-in, as another phone would; {user_id} is the signed-in user, {weekday} today's),
 * "restart" (the launcher icon again); {barber_code} in a typed text is the code of the barber signed in last.
 * Last it prints the texts of the screen
 * that shows and writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private String toast;
    /** The code of the barber signed in last, which the barber shares with clients. */
    private String barberCode = "";

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launcher == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        TestSupport.newProcess();
        long waitMs = Long.getLong("launch.waitMs", 5000L);
        start(launcher);
        run(waitMs);
        for (String step : System.getProperty("launch.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            String[] words = step.split(" ", 3);
            if (Constant.appObj != null && Constant.appObj.isBarber()) barberCode = Constant.appObj.getBarberNumber();
            if (words[0].equals("type")) {
                ((TextView) view(words[1])).setText(words.length > 2 ? words[2].replace("{barber_code}", barberCode) : "");
            } else if (words[0].equals("select")) {
                View view = view(words[1]);
                if (view instanceof Spinner) ((Spinner) view).setSelection(Integer.parseInt(words[2]));
                else ((ViewPager) ((ViewGroup) view).getChildAt(0)).setCurrentItem(Integer.parseInt(words[2]), false);
            } else if (words[0].equals("click")) {
                String target = step.substring("click ".length());
                Dialog dialog = TestSupport.shownDialog();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                View view = dialog != null ? TestSupport.withText(dialog.getWindow().getDecorView(), target) : null;
                if (view == null && popup != null && popup.isShowing()) view = TestSupport.withText(popup.getContentView(), target);
                if (view == null) view = view(target);
                if (view == null) view = TestSupport.withText(top().getWindow().getDecorView(), target);
                click(Objects.requireNonNull(view, "nothing to click named " + target));
            } else if (words[0].equals("open")) {
                ((DrawerLayout) view(words[1])).openDrawer(GravityCompat.START);
            } else if (words[0].equals("show")) {
                printTexts(top().getWindow().getDecorView());
            } else if (words[0].equals("back")) {
                top().onBackPressed();
            } else if (words[0].equals("pick")) {
                ShadowActivity picker = shadowOf(top());
                Intent request = picker.getNextStartedActivityForResult().intent;
                picker.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(words[1]).getAbsoluteFile())));
            } else if (words[0].equals("post")) {
                List<String> form = new ArrayList<>();
                for (String pair : (words.length > 2 ? words[2] : "").split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.add(kv[0]);
                    form.add(kv.length > 1 ? kv[1].replace("{user_id}", String.valueOf(Constant.appObj.getUserId())).replace("{barber_code}", barberCode)
                            .replace("{weekday}", LocalDate.now().getDayOfWeek().name().toLowerCase()) : "");
                }
                System.out.println("server: " + TestSupport.post(words[1], form.toArray(new String[0])).optString("msg"));
            } else if (words[0].equals("restart")) {
                start(launcher);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            run(words[0].equals("restart") ? waitMs : 1000);
        }

        Activity activity = top();
        boolean pixels = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
        System.out.println("== screen texts of " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        if (pixels) System.out.println(png(root, "screen.png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog texts");
            View dialogRoot = dialog.getWindow().getDecorView();
            printTexts(dialogRoot);
            if (pixels) System.out.println(png(dialogRoot, "dialog.png"));
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** The view with this id name of the dialog shown, else of the top screen, or null. */
    private View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = TestSupport.shownDialog();
        View view = id == 0 || dialog == null ? null : dialog.findViewById(id);
        return view != null || id == 0 ? view : activity.findViewById(id);
    }

    /** A tap: the click of the view or of its nearest clickable parent, or on a list's row the list's item click. */
    private static void click(View view) {
        for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (row.isClickable() || row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /**
     * Runs the app for ms of app time and until the server has answered every request (10 s at most): the main
     * looper, the network threads, and the screens it opens or closes.
     */
    private void run(long ms) throws Exception {
        long until = System.currentTimeMillis() + 10_000;
        for (long t = 0; t < ms || TestSupport.waitingForServer() && System.currentTimeMillis() < until; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View root = top().getWindow().getDecorView(); // a frame drawn, so animated views move
            if (root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            Thread.sleep(10); // the network threads run in real time
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) start(next);
            else if (next != null) System.out.println("Opens " + next.getAction() + " " + Objects.toString(next.getDataString(), ""));
            boolean topFinished = top().isFinishing();
            if (topFinished && stack.size() > 1) deliverResult(top(), ((ActivityController<?>) stack.toArray()[1]).get());
            stack.removeIf(c -> c.get().isFinishing() && c.pause().stop().destroy() != null);
            if (topFinished && !stack.isEmpty()) stack.peek().restart().resume();
            String shown = ShadowToast.getTextOfLatestToast();
            if (shown != null && !shown.equals(toast)) System.out.println("toast: " + (toast = shown));
        }
    }

    /** Hands a finished screen's result to the screen below, when that one started it for a result. */
    private static void deliverResult(Activity finished, Activity caller) {
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result to hand on
        }
    }

    private void start(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = stack.peek();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        }
        if (previous != null) previous.pause();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (previous != null) previous.stop();
    }

    private static String png(View root, String name) {
        try {
            return "wrote " + writePng(root, name);
        } catch (Exception | LinkageError e) { // the texts above stand where pixels cannot be had
            return "no " + name + ": " + e;
        }
    }

    private static String writePng(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("launch.dir", "target/launch"), name);
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out.getCanonicalPath();
    }

    /** Texts of the views a user sees: shown, and at least partly on the screen (EditText hints too; [x] a check). */
    private static void printTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (t instanceof CompoundButton && ((CompoundButton) t).isChecked()) text = "[x] " + text;
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
