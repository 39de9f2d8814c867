package stubs.host;

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the host's package-change monitor (com.android.internal.content.PackageMonitor,
 * used by the platform's android.widget.ShareActionProvider), whose registration the Robolectric package manager
 * refuses (registerPackageMonitorCallback is not supported). No package is installed or removed under the host, so
 * registering and unregistering do nothing. Installed with @Config(shadows = PackageMonitorShadow.class) or in
 * the "shadows" list of robolectric.properties.
 */
@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class PackageMonitorShadow {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }

    @Implementation
    protected void unregister() {
    }
}
