/*
 * Follows a link carrying an activation code from a cold start. The dispatcher finishes after
 * starting Home with a cleared task and the activation code screen, whose six fields get the
 * code's digits. After the browser sign-in, the code screen accepts the code with the cloud, which
 * adds the account as a member of the second installation. Back on the result screen then leads
 * Home again with the task cleared.
 */
package com.welvera.doorphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meltevik.elcomaccess.activationcode.ActivationCodeActivity;
import com.meltevik.elcomaccess.activationcode.ActivationCodeResultActivity;
import com.meltevik.elcomaccess.activationcode.R;
import com.meltevik.elcomaccess.activationcode.databinding.FragmentActivationCodeBinding;
import com.meltevik.elcomaccess.activationcode.fragment.ActivationCodeFragment;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.meltevik.sweetmyhager.Browser;
import com.meltevik.sweetmyhager.CloudAppTest;

import org.junit.Test;

import stubs.cloud.CloudServer;

/** A link with an activation code on a cold start: home, then the code screen prefilled, which signs in and accepts it. */
public class DynamiclinksDispatcherTest extends CloudAppTest {

    @Test
    public void coldStartLinkOpensHomeThenTheCodePrefilledAndAcceptsItAfterSignIn() throws Exception {
        CloudServer.start();
        Browser.install();
        // The link carries the code as its activationcode query parameter.
        Activity link = launch(DynamiclinksDispatcherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.service.example/invite?activationcode=482913")));
        until("the link handled", 5000, link::isFinishing);
        // started takes the intents in the app's start queue; Home must carry both flags, so the
        // link opens on a fresh task.
        Intent home = started(HomeActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        ActivationCodeActivity screen = launch(ActivationCodeActivity.class, started(ActivationCodeActivity.class));
        FragmentActivationCodeBinding view = ((ActivationCodeFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
        // Waits for the last field to hold the code's last digit, then checks the first field, so
        // the code 482913 is spread one digit per field: 4 first, 3 last.
        until("the code", 2000, () -> view.activationCode6.getText().toString().equals("3"));
        assertEquals("4", view.activationCode1.getText().toString());

        // Not signed in: the code screen signs in first, then accepts the code; its result leads home.
        assertEquals(Activity.RESULT_OK, Browser.follow(screen, "alice@example.com", "alice-pass"));
        // The result intent's resultExtra is true when the cloud accepted the code.
        Intent result = started(ActivationCodeResultActivity.class);
        assertTrue(result.getBooleanExtra("resultExtra", false));
        // In the cloud's state, installation index 1 now lists the account among its members.
        assertTrue(CloudServer.running().state().getAsJsonArray("installations").get(1).getAsJsonObject()
                .getAsJsonObject("members").has("alice@example.com"));
        ActivationCodeResultActivity resultScreen = launch(ActivationCodeResultActivity.class, result);
        // Back finishes the result screen and starts Home with the clear-task flag.
        resultScreen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(resultScreen.isFinishing());
        assertTrue((started(HomeActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
