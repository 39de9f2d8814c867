package com.meltevik.sweetmyhager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.meltevik.elcomaccess.home.HomeActivity;
import com.meltevik.elcomaccess.home.R;
import com.meltevik.elcomaccess.home.databinding.FragmentVnextHomeBinding;
import com.meltevik.elcomaccess.home.fragment.HomeFragment;
import com.welvera.mainview.SplashscreenActivity;

import org.junit.After;

import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;
import stubs.cloud.CloudServer;
import testsupport.AppTest;

/** Base of the tests of the cloud account: the cloud and sign-in stand-ins, a browser, the session, Home signed in. */
public abstract class CloudAppTest extends AppTest {

    @After
    public void stopStandIns() {
        StandIns.stopAll();
        STARTED.clear();
    }

    /** The cloud running, a browser installed and the sign-in session started by the splash. */
    protected static void startSession() throws Exception {
        CloudServer.start();
        Browser.install();
        launch(SplashscreenActivity.class, new Intent());
        until("the sign-in discovery", 5000, () -> SweetMyWelveraAuthStateManager.Companion.getInstance(app())
                .getCurrent().getAuthorizationServiceConfiguration() != null);
    }

    /** Home, once the session is started. */
    protected static HomeActivity startHome() throws Exception {
        startSession();
        return launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
    }

    protected static FragmentVnextHomeBinding homeView(HomeActivity home) {
        return ((HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).getViewDatabinding();
    }

    /** Signs in through the Home button and waits for the cloud list. */
    protected static FragmentVnextHomeBinding signIn(HomeActivity home) throws Exception {
        FragmentVnextHomeBinding view = homeView(home);
        view.loginButton.performClick();
        assertEquals(Activity.RESULT_OK, Browser.follow(home, "alice@example.com", "alice-pass"));
        until("the installations", 10000, () -> texts(view.myWelveraRecyclerView).contains("Home"));
        return view;
    }

    /** What the app started, the latest first. */
    private static final List<Intent> STARTED = new ArrayList<>();

    /** The latest activity the app started of this class (waiting for it); the others stay for later calls. */
    protected static Intent started(Class<?> cls) throws Exception {
        Intent[] found = new Intent[1];
        until(cls.getSimpleName(), 5000, () -> {
            List<Intent> batch = new ArrayList<>();
            for (Intent i; (i = nextStarted()) != null; ) batch.add(i);
            STARTED.addAll(0, batch);
            for (Intent i : STARTED) {
                if (found[0] == null && i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return STARTED.remove(found[0]);
        });
        return found[0];
    }
}
