// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.model.meta;

import java.net.URL;

public class RemoteDeviceIdentity extends DeviceIdentity {

    private final URL descriptorURL;

    public RemoteDeviceIdentity(String udn, URL descriptorURL) {
        super(udn);
        this.descriptorURL = descriptorURL;
    }

    /** Where the device description is served; its host is the device's address. */
    public URL getDescriptorURL() {
        return descriptorURL;
    }
}
