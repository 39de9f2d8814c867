package com.welvera.mainview.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.sip.SipUserAgent;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallFragmentTest extends LoggedInMainScreen {

    @Test
    public void callerUnknownToTheProvisioning() throws Exception {
        MainActivity main = mainScreen();
        JsonObject side = new JsonObject();
        side.addProperty("id", 13);
        side.addProperty("name", "Side door");
        side.addProperty("sipId", 13);
        side.addProperty("order", 5);
        side.addProperty("outdoorAudioVideo", 0);
        side.addProperty("category", "OUTDOOR_STATION");
        side.addProperty("type", "OUTDOOR");
        station.state().getAsJsonObject("provisioning").getAsJsonArray("calledElements").add(side);
        assertTrue(station.ring(13));
        try {
            run(1000);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
        System.out.println("UA " + SipUserAgent.getInstance().getStatus() + " bar " + text(main, R.id.callingStatusTextView));
    }
}
