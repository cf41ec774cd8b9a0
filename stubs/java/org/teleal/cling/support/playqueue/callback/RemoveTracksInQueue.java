/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action RemoveTracksInQueue.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class RemoveTracksInQueue extends ActionCallback {
    public RemoveTracksInQueue(Service service, String queueName, int start, int end) {
        super(service, "RemoveTracksInQueue", "QueueName", queueName, "RangStart", start, "RangEnd", end);
    }
}
