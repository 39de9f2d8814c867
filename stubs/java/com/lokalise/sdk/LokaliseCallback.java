// Stand-in for the Lokalise Android SDK (com.lokalise.android:sdk). Does no network I/O.
package com.lokalise.sdk;

public interface LokaliseCallback {

    void onUpdated(long oldBundleVersion, long newBundleVersion);

    void onUpdateNotNeeded();

    void onUpdateFailed(LokaliseUpdateError error);
}
