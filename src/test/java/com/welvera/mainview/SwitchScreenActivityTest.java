package com.welvera.mainview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.welvera.settings.SettingsManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.cloud.CloudServer;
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

    /** The deep-link id names the station's ngrok host, forced to https (RestDoorphone): the cloud stand-in serves it. */
    @Test
    public void withAutomaticAddserverTriesThatStationsRemoteNameInsteadOfDiscovery() throws Exception {
        CloudServer.start();
        DoorStation.start(TJA);
        SettingsManager.getInstance().setSettingStringValue("automatic_addserver", TJA);
        start(SwitchScreenActivity.class, new Intent());
        assertEquals(TJA + ".eu.ngrok.io", server(started(LoginActivity.class, 5000)).getIpAddress());
        assertEquals("true", SettingsManager.getInstance().getSettingStringValue("remoteaccess"));
    }
}
