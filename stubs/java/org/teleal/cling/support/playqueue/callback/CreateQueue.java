/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action CreateQueue.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class CreateQueue extends ActionCallback {
    public CreateQueue(Service service, String queueContext) {
        super(service, "CreateQueue", "QueueContext", queueContext);
    }
}
