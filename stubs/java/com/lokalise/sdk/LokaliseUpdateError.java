// Stand-in for the Lokalise Android SDK (com.lokalise.android:sdk). Does no network I/O, so no update ever fails and
// no error value is needed.
package com.lokalise.sdk;

public enum LokaliseUpdateError {
}
