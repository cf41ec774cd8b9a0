/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): an answer to a search
 * (an SSDP message), with the address it came from.
 */
package org.teleal.cling.model.message;

import java.net.InetAddress;

import org.teleal.cling.transport.Http;

public class IncomingDatagramMessage {
    public final InetAddress source;
    public final Http message;

    public IncomingDatagramMessage(InetAddress source, Http message) {
        this.source = source;
        this.message = message;
    }
}
