package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.keystore.StubAndroidKeyStore;
import stubs.sip.SipUserAgent;

/**
 * Base of the Robolectric tests: the app (ElcomAccessApplication, from the manifest) runs as the program joins it,
 * with the stand-in AndroidKeyStore installed before it starts. Each test class runs in its own JVM (pom), so the
 * app's singletons start fresh per class; Koin is stopped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Runs before Robolectric creates the application (a static initializer would run after it). */
    @BeforeClass
    public static void installKeyStore() {
        StubAndroidKeyStore.install();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The SIP agent stands for a native library, which ends with the app's process: the next test starts unregistered. */
    @After
    public void stopSipAgent() {
        SipUserAgent.getInstance().stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run for the given time, with real time for background threads to answer. */
    protected static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Runs until the condition holds (background work included), failing after the timeout, taken four times over
     * in real time for slow machines (the main looper then runs longer too).
     */
    protected static void until(String what, long timeoutMillis, java.util.function.BooleanSupplier condition)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 4 * timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            run(100);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** A finger's tap at the view's centre as it shows (moved and scaled), given to its window: what lies on top takes it. */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * view.getScaleX() / 2, y = at[1] + view.getHeight() * view.getScaleY() / 2;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** All visible texts of a view tree, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
