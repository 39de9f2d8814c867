/*
 * Logs in and seeds DebugTimeNotification with a station time and a second time 350 ms later. It
 * then opens DebugActivity with an intent built outside the app's own screens. The views show
 * their first text, then the screen syncs with the station's date until it reports a finished
 * sync. The station time shown is moved by the skew set on the Joda clock.
 */
package com.welvera.doorphone.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welvera.doorphone.R;
import com.welvera.mainview.LoggedInMainScreen;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** The debug screen: nothing in the app opens it; its intent, started from outside, shows it. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugActivityTest extends LoggedInMainScreen {

    @Test
    public void showsTheStepsAndSyncsWithTheStationsClock() throws Exception {
        logIn();
        // The station's time, with milliseconds; the second time is 350 ms after it.
        DateTime doorphone = new DateTime(2026, 1, 5, 10, 0, 0, 500);
        DebugTimeNotification.INSTANCE.getTimes().setDateTime(doorphone);
        DebugTimeNotification.INSTANCE.getTimes().setGoogleDateTime(doorphone.plusMillis(350));
        Intent intent = new Intent(app(), DebugActivity.class);
        // resolveActivity finds the screen only when the manifest declares it.
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0)); // in the manifest
        DateTimeUtils.setCurrentMillisOffset(2000); // the phone's clock runs 2 s ahead of the station's
        // The finally block restores the system clock even when an assertion fails, so the offset
        // doesn't carry into later tests.
        try {
            DebugActivity debug = start(DebugActivity.class, intent);
            // The fcm view shows the seeded station time; the two step views show a dash.
            assertEquals("- 10:00:00 -", text(debug, R.id.doorphoneStep) + " " + text(debug, R.id.fcm) + " "
                    + text(debug, R.id.homeStep));
            String[] shown = new String[1];
            // Polls the window's whole text until one of the two end messages appears, keeping the
            // last text so the next assertion's message shows it.
            until("the station's date", 5000, () -> (shown[0] = texts(debug.getWindow().getDecorView())).contains("Sync finished")
                    || shown[0].contains("API Date missing"));
            assertTrue(shown[0], shown[0].contains("Sync finished"));
            assertEquals("10:00:02", text(debug, R.id.doorphone)); // moved by the skew
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }
}
