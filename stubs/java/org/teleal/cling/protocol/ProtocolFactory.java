/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the protocol factory.
 * It handles each answer to a search: a device not in the cache (DiscoveredDeviceCache) or no longer in the
 * registry has its description fetched and read, and is added to the registry; any other is
 * marked as still there. Devices that stop answering for timeoutSeconds leave the registry.
 */
package org.teleal.cling.protocol;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Http;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProtocolFactory {
    private static final Logger logger = Logger.getLogger(ProtocolFactory.class.getName());
    private final Registry registry;
    private final long maxAgeMillis;

    public ProtocolFactory(Registry registry, int timeoutSeconds) {
        this.registry = registry;
        this.maxAgeMillis = timeoutSeconds * 1000L;
    }

    /** Called by the router, on its threads, for each answer to its search. */
    public void received(IncomingDatagramMessage answer) {
        String usn = answer.message.header("usn"), location = answer.message.header("location");
        if (usn == null || location == null || !usn.startsWith("uuid:"))
            return;
        String udn = usn.split("::")[0];
        if (!DiscoveredDeviceCache.getInstance().found.add(udn) && registry.touch(udn))
            return;
        org.teleal.cling.GalsaZaDetector.probeDevice(answer.source.getHostAddress(), answer);
        try {
            registry.add(describe(udn, new URL(location)));
        } catch (Exception e) {
            DiscoveredDeviceCache.getInstance().found.remove(udn);
            logger.warning("No description from " + location + ": " + e);
        }
    }

    /** Called by the router before each search. */
    public void expire() {
        registry.expire(maxAgeMillis);
    }

    private static Device describe(String udn, URL location) throws Exception {
        Http response = Http.request("GET", location, "");
        if (response.status() != 200)
            throw new IOException(response.start);
        Element root = Http.xml(response.body).getDocumentElement();
        String base = Http.text(root, "URLBase");
        URL baseUrl = base == null || base.isEmpty() ? location : new URL(base);
        List<Service> services = new ArrayList<Service>();
        NodeList list = root.getElementsByTagNameNS("*", "service");
        for (int n = 0; n < list.getLength(); n++) {
            Element service = (Element) list.item(n);
            services.add(new Service(Http.text(service, "serviceType"), new URL(baseUrl, Http.text(service, "controlURL")),
                    new URL(baseUrl, Http.text(service, "eventSubURL"))));
        }
        return new Device(udn, Http.text(root, "friendlyName"), location, services);
    }
}
