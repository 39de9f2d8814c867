// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/** A bound service whose binder is the AndroidUpnpService over the process-wide registry. */
public class AndroidUpnpServiceImpl extends Service {

    protected final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        private final ControlPoint controlPoint = new ControlPoint(Registry.getDefault());

        @Override
        public Registry getRegistry() {
            return Registry.getDefault();
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }
}
