// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.registry.Registry;

public class ControlPoint {

    private final Registry registry;

    public ControlPoint(Registry registry) {
        this.registry = registry;
    }

    /** A search is answered by every device on the (in-process) network: the devices the registry knows. */
    public void search() {
        registry.announceAll();
    }
}
