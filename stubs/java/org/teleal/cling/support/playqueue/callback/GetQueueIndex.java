/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action GetQueueIndex.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class GetQueueIndex extends ActionCallback {
    public GetQueueIndex(Service service, String queueName) {
        super(service, "GetQueueIndex", "QueueName", queueName);
    }
}
