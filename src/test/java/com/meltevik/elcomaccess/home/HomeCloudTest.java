package com.meltevik.elcomaccess.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.meltevik.elcomaccess.home.databinding.FragmentVnextHomeBinding;
import com.meltevik.sweetmyhager.Browser;
import com.meltevik.sweetmyhager.CloudAppTest;
import com.meltevik.sweetmyhager.SweetMyWelveraSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudServer;

/** Home with the cloud account: sign-in, the installations list, logout. */
public class HomeCloudTest extends CloudAppTest {

    @Test
    public void signInListsInstallationsWithStatusThenLogsOut() throws Exception {
        HomeActivity home = startHome();
        FragmentVnextHomeBinding view = homeView(home);
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_myhager_server_notconnected_subtitle),
                view.myWelveraServerCaption.getText().toString());

        signIn(home);
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_myhager_server_connected_subtitle),
                view.myWelveraServerCaption.getText().toString());
        assertEquals(View.GONE, view.loginButton.getVisibility());
        assertTrue(texts(view.myWelveraRecyclerView), texts(view.myWelveraRecyclerView).contains("1 pending invitation"));

        // The station behind the installation's remote URL is not running: red status, and a tap shows the error.
        View card = view.myWelveraRecyclerView.getChildAt(1);
        ImageView status = card.findViewById(R.id.gatewayStatusIcon);
        until("the status", 8000, () -> shadowOf(status.getDrawable()).getCreatedFromResId() == R.drawable.ic_red);
        card.performClick();
        until("the status error", 3000, () -> view.gatewayStatusError.getVisibility() == View.VISIBLE);

        String token = SweetMyWelveraSession.INSTANCE.accessToken();
        shadowOf(home).clickMenuItem(R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, Browser.follow(home, null, null));
        until("signed out", 8000, () -> view.loginButton.getVisibility() == View.VISIBLE);
        assertNull(CloudServer.userOfAccessToken(token));
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_myhager_server_notconnected_subtitle),
                view.myWelveraServerCaption.getText().toString());
    }
}
