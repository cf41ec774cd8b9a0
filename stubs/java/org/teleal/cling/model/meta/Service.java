/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): a service of a device,
 * with the absolute URLs its actions and event subscriptions go to.
 */
package org.teleal.cling.model.meta;

import java.net.URL;

public class Service {
    public final String type;
    public final URL controlUrl;
    public final URL eventUrl;

    public Service(String type, URL controlUrl, URL eventUrl) {
        this.type = type;
        this.controlUrl = controlUrl;
        this.eventUrl = eventUrl;
    }
}
