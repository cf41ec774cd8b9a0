/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): a message payload that
 * can't be read.
 */
package org.teleal.cling.transport.spi;

public class UnsupportedDataException extends RuntimeException {
    public UnsupportedDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
