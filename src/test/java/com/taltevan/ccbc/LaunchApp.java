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
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (its name matches no Surefire pattern): {@link AppLauncher} runs it. It opens the launcher activity
 * of the merged manifest as the Android host would, keeping the back stack of the screens the app opens and
 * finishes, lets the app run for launch.waitMs (default 5 s of app time; as long after each restart), then plays the user's steps given in
 * launch.steps, separated by ";": "type ID TEXT", "select ID POSITION", "click ID-OR-TEXT" (a view of the screen
 * or a button of the dialog shown), "restart" (the launcher icon again). Last it prints the texts of the screen
 * that shows and writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private String toast;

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
            if (words[0].equals("type")) {
                ((TextView) view(words[1])).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("select")) {
                ((Spinner) view(words[1])).setSelection(Integer.parseInt(words[2]));
            } else if (words[0].equals("click")) {
                String target = step.substring("click ".length());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = dialog != null && dialog.isShowing() ? TestSupport.withText(dialog.getWindow().getDecorView(), target) : null;
                if (view == null) view = view(target);
                if (view == null) view = TestSupport.withText(top().getWindow().getDecorView(), target);
                Objects.requireNonNull(view, "nothing to click named " + target).performClick();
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

    /** The view of the top screen with this id name, or null. */
    private View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    /**
     * Runs the app for ms of app time and until the server has answered every request (10 s at most): the main
     * looper, the network threads, and the screens it opens or closes.
     */
    private void run(long ms) throws Exception {
        long until = System.currentTimeMillis() + 10_000;
        for (long t = 0; t < ms || TestSupport.waitingForServer() && System.currentTimeMillis() < until; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10); // the network threads run in real time
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) start(next);
            boolean topFinished = top().isFinishing();
            stack.removeIf(c -> c.get().isFinishing() && c.pause().stop().destroy() != null);
            if (topFinished && !stack.isEmpty()) stack.peek().restart().resume();
            String shown = ShadowToast.getTextOfLatestToast();
            if (shown != null && !shown.equals(toast)) System.out.println("toast: " + (toast = shown));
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

    /** Texts of the views a user sees: shown, and at least partly on the screen (EditText hints too). */
    private static void printTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
