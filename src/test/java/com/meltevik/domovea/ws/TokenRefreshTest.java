package com.meltevik.domovea.ws;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.databinding.FragmentVnextHomeBinding;
import com.meltevik.sweetmyhager.CloudAppTest;
import com.meltevik.sweetmyhager.SweetMyWelveraSession;

import org.junit.Test;

import stubs.cloud.CloudServer;

/** A cloud call answered 401 (the access token has expired) refreshes the session once and is sent again. */
public class TokenRefreshTest extends CloudAppTest {

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        HomeActivity home = startHome();
        JsonObject cloud = CloudServer.running().state();
        cloud.addProperty("tokenLifetimeSeconds", 2);
        FragmentVnextHomeBinding view = signIn(home);
        String expired = SweetMyWelveraSession.INSTANCE.accessToken();
        cloud.addProperty("tokenLifetimeSeconds", 3600);
        until("the token expired", 5000, () -> CloudServer.userOfAccessToken(expired) == null);

        cloud.getAsJsonArray("installations").get(0).getAsJsonObject().addProperty("name", "Home renamed");
        shadowOf(home).clickMenuItem(R.id.refresh);
        until("the list after the refresh", 10000, () -> texts(view.myWelveraRecyclerView).contains("Home renamed"));
        String refreshed = SweetMyWelveraSession.INSTANCE.accessToken();
        assertNotEquals(expired, refreshed);
        assertNotNull(CloudServer.userOfAccessToken(refreshed));
    }
}
