/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the UPnP stack.
 */
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface UpnpService {
    ControlPoint getControlPoint();

    Registry getRegistry();

    /** The router. */
    org.teleal.cling.transport.Router getRouter();

    /** Shuts the stack down. */
    void shutdown();
}
