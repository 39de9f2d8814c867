// Stand-in for the Firebase KTX entry point (com.google.firebase:firebase-common-ktx). Does no network I/O.
package com.google.firebase.ktx

/** Receiver of the per-product extension properties (analytics, crashlytics, dynamicLinks, performance). */
object Firebase
