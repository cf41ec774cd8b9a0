/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the router could not
 * open its sockets.
 */
package org.teleal.cling.transport.spi;

public class InitializationException extends RuntimeException {
    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
