/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action ReplaceQueue.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class ReplaceQueue extends ActionCallback {
    public ReplaceQueue(Service service, String queueContext) {
        super(service, "ReplaceQueue", "QueueContext", queueContext);
    }
}
