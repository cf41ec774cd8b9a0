/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the stack's settings.
 */
package org.teleal.cling;

public interface UpnpServiceConfiguration {
    /** A device that has not answered a search for this long leaves the registry; searches go out three times as often. */
    int getTimeoutSeconds();
}
