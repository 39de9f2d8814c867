package com.meltevik.elcomaccess.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.meltevik.elcomaccess.login.LoginActivity;
import com.meltevik.elcomaccess.login.SelectDeviceActivity;

import org.junit.Test;

import stubs.station.DoorStation;
import testsupport.AppTest;

public class ExploreTest extends AppTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        java.lang.reflect.Field f = com.welvera.authentification.AuthentificationSecureStorage.class.getDeclaredField("keystore"); f.setAccessible(true);
        System.out.println("KEYSTORE " + f.get(com.welvera.authentification.AuthentificationSecureStorage.getInstance()) + " provider " + java.security.Security.getProvider("AndroidKeyStore"));
        DoorStation tja = DoorStation.start("21300042");
        DoorStation iss = DoorStation.start("11300007");
        Activity home = launch(HomeActivity.class, new Intent());
        RecyclerView list = home.findViewById(R.id.localServerRecyclerView);
        until("gateways", 10000, () -> list.getAdapter().getItemCount() == 2);
        long t0=System.currentTimeMillis(); run(5000);
        run(1000);
        System.out.println("TEXTS:\n" + texts(home.getWindow().getDecorView()));
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.ImageView icon = list.getChildAt(i).findViewById(R.id.gatewayStatusIcon);
            System.out.println("STATUS " + ((com.meltevik.elcomaccess.home.item.GatewayHomeItem)((com.xwray.groupie.GroupAdapter<?>) list.getAdapter()).getItem(i)).getViewModel().getStatus() + " icon " + app().getResources().getResourceName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
            System.out.println("ICON " + i + " " + shadowOf(icon.getDrawable()).getCreatedFromResId() + " green=" + R.drawable.ic_green);
        }
        nextStarted();
        list.getChildAt(0).findViewById(R.id.itemCard).performClick();
        run(500);
        Intent login = nextStarted();
        System.out.println("LOGIN " + login + " " + login.getExtras());
        Activity la = launch(LoginActivity.class, login);
        run(3000);
        System.out.println("LTEXTS:\n" + texts(la.getWindow().getDecorView()));
        com.meltevik.elcomaccess.login.databinding.FragmentLocalLoginBinding b =
            ((com.meltevik.elcomaccess.login.fragment.LoginFragment) ((androidx.fragment.app.FragmentActivity) la).getSupportFragmentManager().getFragments().get(0)).getViewDatabinding();
        View btn = la.findViewById(com.meltevik.elcomaccess.login.R.id.loginButton);
        System.out.println("enabled0 " + btn.isEnabled());
        b.loginInputLayout.getEditText().setText("admin");
        run(300);
        System.out.println("enabled1 " + btn.isEnabled());
        btn.performClick();
        run(2000);
        System.out.println("LTEXTS2:\n" + texts(la.getWindow().getDecorView()));
        b.passwordInputLayout.getEditText().setText("admin1234");
        run(300);
        System.out.println("enabled2 " + btn.isEnabled());
        ((android.widget.CheckBox) la.findViewById(com.meltevik.elcomaccess.login.R.id.cgu)).setChecked(true);
        run(300);
        System.out.println("enabled3 " + btn.isEnabled());
        System.out.println("KEYSTORE2 " + f.get(com.welvera.authentification.AuthentificationSecureStorage.getInstance()));
        btn.performClick();
        run(4000);
        System.out.println("LTEXTS3:\n" + texts(la.getWindow().getDecorView()));
        Intent i;
        Intent sel = null;
        while ((i = nextStarted()) != null) { System.out.println("STARTED " + i + " " + i.getExtras()); if (i.getComponent().getClassName().endsWith("SelectDeviceActivity")) sel = i; }
        System.out.println("SETTINGS server " + com.welvera.settings.SettingsManager.getInstance().getSettingStringValue("server"));
        Activity sa = launch(SelectDeviceActivity.class, sel);
        run(3000);
        System.out.println("STEXTS:\n" + texts(sa.getWindow().getDecorView()));
        RecyclerView fl = sa.findViewById(com.meltevik.elcomaccess.login.R.id.recyclerView);
        fl.getChildAt(0).findViewById(com.meltevik.elcomaccess.login.R.id.itemCard).performClick();
        run(4000);
        System.out.println("STEXTS2:\n" + texts(sa.getWindow().getDecorView()));
        while ((i = nextStarted()) != null) System.out.println("STARTED " + i + " " + i.getExtras());
        System.out.println("STATE " + tja.state().get("pairings"));
    }
}
