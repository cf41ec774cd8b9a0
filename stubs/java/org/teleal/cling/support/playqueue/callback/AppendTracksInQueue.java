/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action AppendTracksInQueue.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class AppendTracksInQueue extends ActionCallback {
    public AppendTracksInQueue(Service service, String queueContext) {
        super(service, "AppendTracksInQueue", "QueueContext", queueContext);
    }
}
