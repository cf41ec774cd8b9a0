/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): a device found on the
 * network, as its description gives it. getIdentity() is its identity (getUdn() on it: the UDN,
 * "uuid:..."), getDetails() its details (getFriendlyName() on them: the friendly name).
 */
package org.teleal.cling.model.meta;

import java.net.URL;
import java.util.List;

public class Device {
    private final Identity identity;
    private final Details details;
    /** Where its description was read; its host is the device's address. */
    public final URL location;
    private final List<Service> services;

    public Device(String udn, String friendlyName, URL location, List<Service> services) {
        this.identity = new Identity(udn);
        this.details = new Details(friendlyName);
        this.location = location;
        this.services = services;
    }

    public Identity getIdentity() {
        return identity;
    }

    public Details getDetails() {
        return details;
    }

    /** The first of its services whose type contains the given text, or null. */
    public Service findService(String type) {
        for (Service service : services)
            if (service.type != null && service.type.contains(type))
                return service;
        return null;
    }

    public static class Identity {
        private final String udn;

        Identity(String udn) {
            this.udn = udn;
        }

        public String getUdn() {
            return udn;
        }
    }

    public static class Details {
        private final String friendlyName;

        Details(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }
    }
}
