package stubs.station;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in, under Robolectric, for the host's DNS-SD service discovery (android.net.nsd.NsdManager), so
 * that no multicast leaves the machine: the running door-station stand-ins (DoorStation) announce themselves
 * here, each under its type (_welvera._tcp for a TJA510, _http._tcp for an RTD113) with the TXT attributes a
 * station sends, and resolve to their loopback address. The app's own registrations are acknowledged and go
 * nowhere. The tests and the start install it with @Config(shadows = StationNsdShadow.class) or
 * "shadows=stubs.station.StationNsdShadow" in robolectric.properties.
 */
@Implements(NsdManager.class)
public class StationNsdShadow {

    private final Map<NsdManager.DiscoveryListener, String> discoveries = new HashMap<>();
    private final Map<NsdManager.RegistrationListener, NsdServiceInfo> registrations = new HashMap<>();

    @Implementation
    protected void registerService(NsdServiceInfo serviceInfo, int protocolType, NsdManager.RegistrationListener listener) {
        registrations.put(listener, serviceInfo);
        listener.onServiceRegistered(serviceInfo);
    }

    @Implementation
    protected void unregisterService(NsdManager.RegistrationListener listener) {
        NsdServiceInfo serviceInfo = registrations.remove(listener);
        if (serviceInfo != null) {
            listener.onServiceUnregistered(serviceInfo);
        }
    }

    @Implementation
    protected void discoverServices(String serviceType, int protocolType, NsdManager.DiscoveryListener listener) {
        discoveries.put(listener, serviceType);
        listener.onDiscoveryStarted(serviceType);
        for (DoorStation station : DoorStation.running()) {
            if (station.announces(serviceType)) {
                listener.onServiceFound(station.nsdService(false));
            }
        }
    }

    @Implementation
    protected void stopServiceDiscovery(NsdManager.DiscoveryListener listener) {
        String serviceType = discoveries.remove(listener);
        if (serviceType != null) {
            listener.onDiscoveryStopped(serviceType);
        }
    }

    @Implementation
    protected void resolveService(NsdServiceInfo serviceInfo, NsdManager.ResolveListener listener) {
        DoorStation station = DoorStation.byServiceName(serviceInfo.getServiceName());
        if (station == null) {
            listener.onResolveFailed(serviceInfo, NsdManager.FAILURE_INTERNAL_ERROR);
        } else {
            listener.onServiceResolved(station.nsdService(true));
        }
    }
}
