// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;
    private final String serialNumber;

    public DeviceDetails(String friendlyName, String serialNumber) {
        this.friendlyName = friendlyName;
        this.serialNumber = serialNumber;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
