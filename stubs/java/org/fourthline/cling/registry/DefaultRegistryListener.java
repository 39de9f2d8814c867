// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.RemoteDevice;

/** A RegistryListener that ignores every event; subclasses override the ones they want. */
public class DefaultRegistryListener implements RegistryListener {

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
    }
}
