/*
 * Runs the whole app under Robolectric and checks nothing. It starts the StandIns services, grants
 * every permission the manifest requests, launches the launcher activity and then loops, advancing
 * the main looper 500 ms per step. Each step launches the activities that the top one started,
 * drops finishing activities and hands their results to the callers recorded in callers and
 * forResult. It then prints every screen whose text changed. The shown map holds the last printed
 * text of each activity, and the loop ends after 30 quiet steps in a row or once the stack is
 * empty.
 */
package com.welvera.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import stubs.StandIns;
import stubs.keystore.StubAndroidKeyStore;

/**
 * The start (README): the app under Robolectric, its host here. Starts the stand-ins on loopback, launches the
 * manifest's launcher activity, lets the app run (the clock advances, every activity the app starts is started, a
 * result goes back to its caller), and prints what each screen it reaches shows, with a screenshot in target/screens.
 * It drives nothing beyond what the app does by itself; the device has granted the permissions the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /** Runs before Robolectric creates the application (a static initializer would run after it). */
    @BeforeClass
    public static void installKeyStore() {
        StubAndroidKeyStore.install();
    }

    /**
     * At 150 ms of sleep and 500 ms of looper time per step, 30 quiet steps are about 4.5 s of
     * real time and 15 s of app time.
     */
    private static final int QUIET_STEPS = 30;
    /**
     * Maps each activity started for a result to the activity that was on top when it started, so
     * the result goes back there when it finishes.
     */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * The intent each for-result activity was started with; receiveResult needs it to match the
     * request.
     */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    /**
     * The last printed description of each activity; a new description that differs from it causes
     * a reprint.
     */
    private final Map<Activity, String> shown = new HashMap<>();
    /**
     * Counts prints, not activities, so a screen printed again gets a new number.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        System.out.println("stand-ins (serial -> address): " + StandIns.startAll());
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Deque<Activity> stack = new ArrayDeque<>();
        stack.push(launchActivity(launch));
        show(stack.peek(), true);
        int quiet = 0;
        while (quiet < QUIET_STEPS && !stack.isEmpty()) {
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            // Only the top activity's started intents are taken, and the inner loop drains them
            // all before finished screens are handled.
            while ((next = shadowOf(stack.peek()).getNextStartedActivityForResult()) != null) {
                // An implicit intent that no activity resolves is printed and skipped, so
                // launchActivity never sees one.
                if (next.intent.getComponent() == null && next.intent.resolveActivity(app.getPackageManager()) == null) {
                    System.out.println("-- the app opens outside itself: " + next.intent);
                    continue;
                }
                Activity caller = stack.peek();
                Activity started = launchActivity(next.intent);
                // A plain startActivity is recorded with request code -1, so only a start for a
                // result gets a caller to answer.
                if (next.requestCode >= 0) {
                    callers.put(started, caller);
                    forResult.put(started, next.intent);
                }
                stack.push(started);
                // Idles the looper so the new screen's posted work runs before it is described.
                shadowOf(Looper.getMainLooper()).idle();
                show(started, true);
                changed = true;
            }
            // finished screens leave the stack; a result goes back to its caller
            for (Iterator<Activity> it = stack.iterator(); it.hasNext(); ) {
                Activity done = it.next();
                if (!done.isFinishing()) continue;
                it.remove();
                Activity caller = callers.remove(done);
                // A caller that is finishing too gets no result.
                if (caller != null && !caller.isFinishing()) {
                    shadowOf(caller).receiveResult(forResult.remove(done), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                changed = true;
            }
            // every screen whose content changed is shown again, the bottom one first
            for (Iterator<Activity> it = stack.descendingIterator(); it.hasNext(); ) {
                Activity activity = it.next();
                // The top flag changes what describe returns when dialogs are showing, so a screen
                // that is covered or uncovered can be printed again.
                if (!describe(activity, activity == stack.peek()).equals(shown.get(activity))) {
                    show(activity, activity == stack.peek());
                    changed = true;
                }
            }
            quiet = changed ? 0 : quiet + 1;
        }
        System.out.println("== the app has settled: " + screens + " screen(s) shown ==");
        StandIns.stopAll();
    }

    private Activity launchActivity(Intent intent) throws ClassNotFoundException {
        // An intent without a component is resolved through the package manager; the loop has
        // already skipped any that resolve to nothing.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void show(Activity activity, boolean top) throws Exception {
        screens++;
        shown.put(activity, describe(activity, top));
        System.out.println();
        System.out.println("== screen " + screens + ": " + activity.getClass().getName() + (top ? "" : " (under the top one)") + " ==");
        System.out.print(shown.get(activity));
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height, so no screenshot is taken then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The folder can be changed with the start.screens system property.
            File dir = new File(System.getProperty("start.screens", "target/screens"));
            dir.mkdirs();
            // Named by print number and class: the third print, of MainActivity, gives
            // 03-MainActivity.png.
            File png = new File(dir, String.format("%02d-%s.png", screens, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot: " + png.getPath() + ")");
        }
    }

    private static String describe(Activity activity, boolean top) {
        StringBuilder text = new StringBuilder();
        if (activity.getTitle() != null) text.append("title: ").append(activity.getTitle()).append('\n');
        texts(activity.getWindow().getDecorView(), text);
        // getShownDialogs lists the dialogs of the whole app rather than of this activity, so they
        // are added only to the top screen's text.
        for (Dialog dialog : top ? ShadowDialog.getShownDialogs() : new java.util.ArrayList<Dialog>()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                text.append("dialog:\n");
                texts(dialog.getWindow().getDecorView(), text);
            }
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out and line breaks become spaces, so each view takes one line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
