// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/** What the binder of AndroidUpnpServiceImpl offers. */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
