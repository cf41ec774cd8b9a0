/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): told of each device
 * that discovery adds to the registry (again after the cache in DiscoveredDeviceCache is cleared) and of each
 * that stops answering. Called on the router's threads.
 */
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;

public interface RegistryListener {
    void deviceAdded(Registry registry, Device device);

    void deviceRemoved(Registry registry, Device device);
}
