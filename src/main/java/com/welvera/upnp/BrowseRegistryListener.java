package com.welvera.upnp;

import com.welvera.Server;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

/**
 * Turns every remote UPnP device found into a Server (friendly name, descriptor host, serial
 * number, device type) and hands it to the wrapper's observers.
 */
public class BrowseRegistryListener extends DefaultRegistryListener {

    private final BrowseRegistryListenerWrapper wrapper;

    public BrowseRegistryListener(BrowseRegistryListenerWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        deviceAdded(device);
    }

    /**
     * Local devices have no descriptor address and are ignored.
     */
    public void deviceAdded(Device device) {
        if (device instanceof RemoteDevice) {
            RemoteDevice remoteDevice = (RemoteDevice) device;
            wrapper.addDevicenotifier(new Server(remoteDevice.getDetails().getFriendlyName(),
                    remoteDevice.getIdentity().getDescriptorURL().getHost(),
                    remoteDevice.getDetails().getSerialNumber(),
                    remoteDevice.getType().toString()));
        }
    }
}
