// Stand-in for the GStreamer Android bindings (org.freedesktop.gstreamer, shipped with the GStreamer SDK). Does no
// network I/O. The native GStreamer libraries do not exist here, so initialisation always fails.
package org.freedesktop.gstreamer;

import android.content.Context;

public final class GStreamer {

    private GStreamer() {
    }

    public static void init(Context context) throws Exception {
        throw new Exception("GStreamer native libraries are not available");
    }
}
