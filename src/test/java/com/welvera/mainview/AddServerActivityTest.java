/*
 * Checks the add server screen. The next button becomes clickable only once the address field has
 * text, and the field drops a trailing space. A click probes the address and finishes with
 * RESULT_OK and the server found, typed TJA510 or ISS300 by which station answers. A name that
 * doesn't resolve brings an error screen, sets remoteaccess to true and keeps the screen open.
 */
package com.welvera.mainview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welvera.Server;
import com.welvera.settings.SettingsManager;

import org.junit.Test;

import stubs.station.DoorStation;

/**
 * The add server screen. Host setting: NetBIOS names are looked up only in an lmhosts file (there is none), so a
 * name never goes out as a broadcast and stays unresolved.
 */
public class AddServerActivityTest extends LegacyScreens {
    static {
        // Set in a static block, so the property is in place before any test's name lookup runs.
        System.setProperty("jcifs.resolveOrder", "LMHOSTS");
    }

    @Test
    public void probesTheTypedAddressAsTja510AndIss300AndReturnsTheStationFound() throws Exception {
        // One pass per type: a TJA serial, then an ISS serial, each paired with the server type
        // the screen must return.
        for (String[] station : new String[][]{{TJA, Server.TYPE_TJA510}, {ISS, Server.TYPE_ISS300}}) {
            DoorStation.start(station[0], HOST, 80);
            AddServerActivity screen = start(AddServerActivity.class, new Intent().putExtra("nbServer", 2));
            View next = screen.findViewById(R.id.lnr_sign_in_button);
            assertFalse(next.isClickable());
            EditText field = screen.findViewById(R.id.enter_ip);
            // The trailing space is dropped, and the text makes the button clickable.
            field.setText(HOST + " ");
            assertEquals(HOST, field.getText().toString());
            assertTrue(next.isClickable());
            next.performClick();
            until("the station's type", 5000, screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            Server found = server(shadowOf(screen).getResultIntent());
            assertEquals(HOST, found.getIpAddress());
            assertEquals(station[1], found.getServerType());
            // Stopped before the next pass starts another station on the same host and port 80.
            DoorStation.stopAll();
        }
    }

    @Test
    public void anUnresolvedNameTakesTheRemoteFallback() throws Exception {
        DoorStation.start(TJA, HOST, 80);
        AddServerActivity screen = start(AddServerActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.enter_ip)).setText("tja510-21300042");
        screen.findViewById(R.id.lnr_sign_in_button).performClick();
        // The error screen's intent carries the message; remote access is switched on, and the
        // screen stays open for another address.
        assertEquals("No server found at this address", started(PopErrActivity.class, 1000).getStringExtra("errMessage"));
        assertEquals("true", SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
        assertFalse(screen.isFinishing());
    }
}
