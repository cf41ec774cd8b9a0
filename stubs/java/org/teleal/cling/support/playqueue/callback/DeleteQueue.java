/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action DeleteQueue.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class DeleteQueue extends ActionCallback {
    public DeleteQueue(Service service, String queueName) {
        super(service, "DeleteQueue", "QueueName", queueName);
    }
}
