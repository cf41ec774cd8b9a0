/*
 * A small working replacement of the UPnP library (org.teleal.cling) under the names the app
 * calls; this is its main file. It holds the members the app's files call, and what the app
 * needs to learn of devices and events: Registry.addListener(RegistryListener) and
 * ControlPoint.execute(SubscriptionCallback).
 *
 * It uses the JDK only, not org.jupnp:org.jupnp 3.0.4, which does not fit: jupnp's router does not
 * start when loopback is the only interface (its address factory skips loopback: "No usable
 * network interface", router disabled), its default stream server needs Jetty 9.4 and
 * javax.servlet or com.sun.net.httpserver (not on Android), and its search always goes to
 * 239.255.255.250:1900. So the small parts are written here over plain sockets: SSDP M-SEARCH and
 * answers (transport.SwitchableRouterImpl), description fetch and parse (protocol.ProtocolFactory),
 * SOAP actions (controlpoint.ActionCallback), GENA subscriptions and the event callback server
 * (controlpoint.SubscriptionCallback, ControlPoint), with transport.Http.
 *
 * Setting: the system property upnp.search.address (host:port; default 239.255.255.250:1900) is
 * where the search goes; tests point it at a stand-in speaker on 127.0.0.1.
 */
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class UpnpServiceImpl implements UpnpService {
    private final UpnpServiceConfiguration configuration;
    private final Registry registry = new Registry();
    private final ControlPoint controlPoint = new ControlPoint();
    private final org.teleal.cling.transport.Router router;

    public UpnpServiceImpl(UpnpServiceConfiguration configuration) {
        this.configuration = configuration;
        this.router = createRouter(new org.teleal.cling.protocol.ProtocolFactory(registry, configuration.getTimeoutSeconds()), registry);
    }

    /** Creates the router; this one is enabled at once. */
    protected org.teleal.cling.transport.Router createRouter(org.teleal.cling.protocol.ProtocolFactory protocolFactory, Registry registry) {
        org.teleal.cling.transport.SwitchableRouterImpl router = new org.teleal.cling.transport.SwitchableRouterImpl(configuration, protocolFactory);
        router.enable();
        return router;
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    @Override
    public Registry getRegistry() {
        return registry;
    }

    @Override
    public org.teleal.cling.transport.Router getRouter() {
        return router;
    }

    @Override
    public void shutdown() {
        router.shutdown();
        controlPoint.shutdown();
    }
}
