// Stand-in for the Lokalise Android SDK (com.lokalise.android:sdk). Does no network I/O. LokaliseContextWrapper never
// wraps, so no context hands these out; menu items already show the app's own strings.
package com.lokalise.sdk;

import android.content.res.Resources;

import androidx.appcompat.widget.Toolbar;

public class LokaliseResources extends Resources {

    @SuppressWarnings("deprecation")
    public LokaliseResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }

    public void translateToolbarItems(Toolbar toolbar) {
        // The toolbar's titles come from the app's resources already: nothing to replace.
    }
}
