package com.welvera.mainview.fragments;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvera.mainview.LoggedInMainScreen;
import com.welvera.mainview.MainActivity;
import com.welvera.mainview.R;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

@LazyApplication(LazyApplication.LazyLoad.ON)
public class CallHistoryFragmentTest extends LoggedInMainScreen {

    private MainActivity tab(int item) throws Exception {
        MainActivity main = mainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        run(1500);
        return main;
    }

    @Test
    public void explore() throws Exception {
        MainActivity activity = tab(R.id.action_recent);
        System.err.println("TEXTS:\n" + texts(activity.getWindow().getDecorView()));
        activity = tab2(activity, R.id.action_archives);
        System.err.println("TEXTS2:\n" + texts(activity.getWindow().getDecorView()));
    }

    private MainActivity tab2(MainActivity main, int item) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        run(3000);
        return main;
    }
}
