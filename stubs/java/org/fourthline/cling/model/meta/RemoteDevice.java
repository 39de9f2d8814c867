// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/** A device found on the network, described by the document at its identity's descriptor URL. */
public class RemoteDevice extends Device {

    private final RemoteDeviceIdentity identity;

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceType type, DeviceDetails details) {
        super(type, details);
        this.identity = identity;
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return identity;
    }
}
