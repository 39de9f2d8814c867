package com.meltevik.elcomaccess.activationcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meltevik.elcomaccess.activationcode.databinding.FragmentActivationCodeBinding;
import com.meltevik.elcomaccess.activationcode.databinding.FragmentActivationCodeResultBinding;
import com.meltevik.elcomaccess.activationcode.fragment.ActivationCodeFragment;
import com.meltevik.elcomaccess.activationcode.fragment.ActivationCodeResultFragment;
import com.meltevik.elcomaccess.home.HomeActivity;
import com.meltevik.sweetmyhager.Browser;
import com.meltevik.sweetmyhager.CloudAppTest;
import com.meltevik.sweetmyhager.SweetMyWelveraSession;

import org.junit.Test;

/**
 * The activation code from Home (signing in first): sent only when complete, refused or accepted by the cloud, the
 * result screen going back to the code.
 */
public class ActivationCodeTest extends CloudAppTest {

    @Test
    public void codeIsSentOnlyWhenCompleteAndTheResultSaysWhatTheCloudAnswered() throws Exception {
        HomeActivity home = startHome();
        homeView(home).invitationButton.performClick();
        assertEquals(Activity.RESULT_OK, Browser.follow(home, "alice@example.com", "alice-pass"));
        ActivationCodeActivity screen = launch(ActivationCodeActivity.class, started(ActivationCodeActivity.class));
        until("signed in", 5000, SweetMyWelveraSession.INSTANCE::isUserAuthenticated);
        FragmentActivationCodeBinding view = ((ActivationCodeFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
        EditText[] boxes = {view.activationCode1, view.activationCode2, view.activationCode3,
                view.activationCode4, view.activationCode5, view.activationCode6};
        for (int i = 0; i < 5; i++) boxes[i].setText("48291".substring(i, i + 1));
        run(200);
        assertFalse(view.activate.isEnabled());
        boxes[5].setText("0");
        run(200);
        assertTrue(view.activate.isEnabled());

        view.activate.performClick();
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_myhager_activation_failure), result(false));
        boxes[5].setText("3");
        run(200);
        view.activate.performClick();
        assertEquals(app().getString(com.welvera.mainview.R.string.servers_myhager_activation_success), result(true));
    }

    /** Opens the result screen the code screen started, reads its title, then leaves it (not to home). */
    private static String result(boolean accepted) throws Exception {
        Intent intent = started(ActivationCodeResultActivity.class);
        assertEquals(accepted, intent.getBooleanExtra("resultExtra", !accepted));
        ActivationCodeResultActivity screen = launch(ActivationCodeResultActivity.class, intent);
        FragmentActivationCodeResultBinding view = ((ActivationCodeResultFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
        assertEquals(accepted ? R.drawable.ic_ok : R.drawable.ic_ko, shadowOf(view.logo.getDrawable()).getCreatedFromResId());
        String title = view.title.getText().toString();
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        assertNull(nextStarted());
        return title;
    }
}
