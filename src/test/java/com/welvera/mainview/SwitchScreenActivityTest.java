package com.welvera.mainview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welvera.settings.SettingsManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.station.DoorStation;

/**
 * The switch screen: a deep-link station goes to its login; else UPnP discovery decides. The UPnP registry keeps
 * what stations announced for the whole class, so the tests run in name order: none, one, then several stations.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SwitchScreenActivityTest extends LegacyScreens {

    @Test
    public void discovery1WithNoStationShowsTheErrorPopup() throws Exception {
        start(SwitchScreenActivity.class, new Intent());
        PopErrActivity popup = start(PopErrActivity.class, started(PopErrActivity.class, 15000));
        assertEquals("No server found", text(popup, R.id.txt_errMessage));
    }

    @Test
    public void discovery2OfOneStationGoesStraightToItsLogin() throws Exception {
        DoorStation.start(TJA, HOST, 80);
        start(SwitchScreenActivity.class, new Intent());
        Intent login = started(LoginActivity.class, 15000);
        assertEquals(HOST, server(login).getIpAddress());
        assertEquals(TJA, server(login).getSerialNumber());
        assertEquals(1, login.getIntExtra("nbServer", 0));
    }

    @Test
    public void discovery3OfSeveralStationsOpensTheServerList() throws Exception {
        DoorStation.start(TJA, HOST, 80);
        DoorStation.start(ISS);
        start(SwitchScreenActivity.class, new Intent());
        started(SelectServerActivity.class, 5000);
    }

    /** The station's remote name is forced to https (RestDoorphone), which no stand-in serves: see the README. */
    @Test
    public void withAutomaticAddserverTriesThatStationsRemoteNameInsteadOfDiscovery() throws Exception {
        DoorStation.start(TJA, HOST, 80);
        SettingsManager.getInstance().setSettingStringValue("automatic_addserver", "tja510-21300042");
        start(SwitchScreenActivity.class, new Intent());
        assertEquals("Cannot connect to the server", started(PopErrActivity.class, 5000).getStringExtra("errMessage"));
        assertEquals("true", SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
    }
}
