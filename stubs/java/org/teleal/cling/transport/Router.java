/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the Router, the part
 * that owns the sockets of discovery.
 */
package org.teleal.cling.transport;

public interface Router {
    /** Closes everything for good (the UPnP service's shutdown). */
    void shutdown();
}
