/*
 * Keeps one shared registry listener and relays discovered servers to observers. The lazily
 * created singleton builds a BrowseRegistryListener with itself as the back-reference. addListener
 * registers that listener with a UPnP service's registry, and removeListener detaches it.
 * addDevicenotifier pushes a Server to every registered Observer. The same listener object is
 * reused for each service passed in.
 */
package com.welvera.upnp;

import com.welvera.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;

public class BrowseRegistryListenerWrapper extends Observable {

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static BrowseRegistryListenerWrapper instance;
    /**
     * Static but created in the private constructor, so it is set once when the singleton is first
     * built.
     */
    private static BrowseRegistryListener listener;
    private List<Server> serverslist = new ArrayList<>();

    public static BrowseRegistryListenerWrapper getInstance() {
        if (instance == null) {
            synchronized (BrowseRegistryListenerWrapper.class) {
                if (instance == null) {
                    instance = new BrowseRegistryListenerWrapper();
                }
            }
        }
        return instance;
    }

    private BrowseRegistryListenerWrapper() {
        listener = new BrowseRegistryListener(this);
    }


    public void addListener(AndroidUpnpService upnpService) {
        upnpService.getRegistry().addListener(listener);
        // Devices the registry already knows would not raise an add event, so they are replayed
        // into the listener by hand.
        for (Device device : upnpService.getRegistry().getDevices()) {
            listener.deviceAdded(device);
        }
    }

    public void removeListener(AndroidUpnpService upnpService) {
        upnpService.getRegistry().removeListener(listener);
    }

    public void addDevicenotifier(Server server) {

        // Observable.notifyObservers does nothing unless the changed flag is set first, so this
        // call must come before it.
        this.setChanged();
        this.notifyObservers(server);

    }

    public List<Server> getServersList() {
        return serverslist;
    }
}
