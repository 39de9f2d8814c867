package com.meltevik.sweetmyhager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test helper that plays the device's browser in the AppAuth flows (Robolectric has none): it is installed as a
 * full browser, then follows the AuthorizationManagementActivity the app started for result: opens the page of the
 * sign-in stand-in, sends its form (or follows its redirect) and delivers the redirect to the app through
 * RedirectUriReceiverActivity, as a browser would; the result goes back to the activity that started the flow.
 */
public final class Browser {

    private static final OkHttpClient HTTP = new OkHttpClient.Builder().followRedirects(false).build();

    private Browser() {
    }

    /** A browser for http and https, as AppAuth's BrowserSelector looks for one; before the session starts. */
    public static void install() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.browser";
        info.signatures = new Signature[]{new Signature("00")};
        pm.installPackage(info);
        ComponentName browser = new ComponentName(info.packageName, info.packageName + ".Browser");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /**
     * Follows the flow {@code host} starts (waiting for it): with a user and password it signs in on the page's form, without
     * it follows the page's redirect (end of session). Returns the result code given back to {@code host}.
     */
    public static int follow(Activity host, String user, String password) throws IOException {
        ShadowActivity.IntentForResult started = flowStartedBy(host);
        ActivityController<AuthorizationManagementActivity> flow =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, started.intent).setup();
        Uri page = take(flow.get(), "org.example.browser").getData();
        Response response = HTTP.newCall(new Request.Builder().url(page.toString()).build()).execute();
        if (user != null) {
            String form = response.body().string();
            if (!form.contains("<form")) throw new AssertionError("no sign-in form: " + form);
            FormBody.Builder body = new FormBody.Builder().add("username", user).add("password", password);
            HttpUrl url = HttpUrl.get(page.toString());
            for (String name : url.queryParameterNames()) body.add(name, url.queryParameter(name));
            response = HTTP.newCall(new Request.Builder().url(url.resolve("/authorize")).post(body.build()).build()).execute();
        }
        String location = response.header("Location");
        response.close();
        if (location == null) throw new AssertionError("no redirect to the app: " + response);
        flow.pause().stop();
        Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(location))).setup();
        flow.newIntent(take(flow.get(), AuthorizationManagementActivity.class.getName())).restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(host).receiveResult(started.intent, shadowOf(flow.get()).getResultCode(), shadowOf(flow.get()).getResultIntent());
        return shadowOf(flow.get()).getResultCode();
    }

    /** Waits (letting the app run) for the AuthorizationManagementActivity started for result, skipping the rest. */
    private static ShadowActivity.IntentForResult flowStartedBy(Activity host) throws IOException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            if (next == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else if (next.intent.hasExtra("authIntent")) {
                return next;
            }
        }
        throw new AssertionError("no sign-in flow started");
    }

    /** The next started activity aimed at this package or class name, skipping the others. */
    private static Intent take(Activity from, String target) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (target.equals(i.getPackage()) || i.getComponent() != null && target.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError("nothing started for " + target);
    }
}
