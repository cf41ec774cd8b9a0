/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action SetQueuePolicy.
 */
package org.teleal.cling.support.c.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class p extends ActionCallback {
    public p(Service service, String policy) {
        super(service, "SetQueuePolicy", "QueuePolicy", policy);
    }
}
