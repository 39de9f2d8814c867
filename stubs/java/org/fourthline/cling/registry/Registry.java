// Stand-in for Cling UPnP (org.fourthline.cling). Does no network I/O: no SSDP multicast; devices reach the in-process
// registry through Registry.addDevice, called by a local stand-in device.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The process-wide registry of known devices, keyed by UDN. */
public class Registry {

    private static final Registry DEFAULT = new Registry();

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, RemoteDevice> devices = new LinkedHashMap<>();

    public static Registry getDefault() {
        return DEFAULT;
    }

    public void addListener(RegistryListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /** A device announcing itself: it is (re)registered under its UDN and every listener hears of it. */
    public void addDevice(RemoteDevice device) {
        synchronized (this) {
            devices.put(device.getIdentity().getUdn(), device);
        }
        for (RegistryListener listener : listeners) listener.remoteDeviceAdded(this, device);
    }

    /** Tells every listener again about every known device (the answers to a search). */
    public void announceAll() {
        for (Device device : getDevices()) {
            for (RegistryListener listener : listeners) listener.remoteDeviceAdded(this, (RemoteDevice) device);
        }
    }
}
