/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action AppendTracksInQueue.
 */
package org.teleal.cling.support.c.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class a_2 extends ActionCallback {
    public a_2(Service service, String queueContext) {
        super(service, "AppendTracksInQueue", "QueueContext", queueContext);
    }
}
