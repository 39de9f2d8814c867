package com.welvera.doorphone.debug;

import android.content.Intent;

import com.welvera.mainview.LoggedInMainScreen;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugActivityTest extends LoggedInMainScreen {

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        logIn();
        DebugActivity debug = start(DebugActivity.class, new Intent(app(), DebugActivity.class));
        System.out.println("XX1 " + texts(debug.getWindow().getDecorView()).replace('\n', '|'));
        run(3000);
        System.out.println("XX2 " + texts(debug.getWindow().getDecorView()).replace('\n', '|'));
    }
}
