/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the UPnP stack.
 */
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface UpnpService {
    ControlPoint b();

    Registry d();

    /** The router. */
    org.teleal.cling.transport.Router e();

    /** Shuts the stack down. */
    void f();
}
