/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action BackUpQueue.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class BackUpQueue extends ActionCallback {
    public BackUpQueue(Service service, String queueContext) {
        super(service, "BackUpQueue", "QueueContext", queueContext);
    }
}
