// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.model.meta;

public class DeviceIdentity {

    private final String udn;

    public DeviceIdentity(String udn) {
        this.udn = udn;
    }

    /** Unique device name, e.g. "uuid:...". */
    public String getUdn() {
        return udn;
    }
}
