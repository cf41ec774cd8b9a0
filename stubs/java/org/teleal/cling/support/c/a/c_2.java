/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action BackUpQueue.
 */
package org.teleal.cling.support.c.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class c_2 extends ActionCallback {
    public c_2(Service service, String queueContext) {
        super(service, "BackUpQueue", "QueueContext", queueContext);
    }
}
