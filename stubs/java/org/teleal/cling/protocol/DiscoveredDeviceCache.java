/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the process-wide cache
 * of the devices found so far (their UDNs). An answer from a device in it only marks the device as
 * still there; clear() empties it, so the next answers describe the devices again and the registry's
 * listeners hear of them anew.
 */
package org.teleal.cling.protocol;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DiscoveredDeviceCache {
    private static final DiscoveredDeviceCache instance = new DiscoveredDeviceCache();
    final Set<String> found = Collections.synchronizedSet(new HashSet<String>());

    public static DiscoveredDeviceCache getInstance() {
        return instance;
    }

    public void clear() {
        found.clear();
    }
}
