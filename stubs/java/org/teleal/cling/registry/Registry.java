/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the devices found, with
 * listeners for the ones added and removed.
 */
package org.teleal.cling.registry;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teleal.cling.model.meta.Device;

public class Registry {
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    private final Map<String, Long> seen = new ConcurrentHashMap<String, Long>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<RegistryListener>();

    public void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    public Collection<Device> getDevices() {
        return Collections.unmodifiableCollection(devices.values());
    }

    /** Adds or replaces a device and tells the listeners. */
    public void add(Device device) {
        devices.put(device.getIdentity().getUdn(), device);
        seen.put(device.getIdentity().getUdn(), System.currentTimeMillis());
        for (RegistryListener listener : listeners)
            listener.deviceAdded(this, device);
    }

    /** Marks a device as still there; false when the registry does not hold it. */
    public boolean touch(String udn) {
        if (!devices.containsKey(udn))
            return false;
        seen.put(udn, System.currentTimeMillis());
        return true;
    }

    /** Removes the devices not seen for maxAgeMillis and tells the listeners. */
    public void expire(long maxAgeMillis) {
        for (Map.Entry<String, Long> entry : seen.entrySet()) {
            if (System.currentTimeMillis() - entry.getValue() > maxAgeMillis) {
                seen.remove(entry.getKey());
                Device device = devices.remove(entry.getKey());
                for (RegistryListener listener : listeners)
                    listener.deviceRemoved(this, device);
            }
        }
    }
}
