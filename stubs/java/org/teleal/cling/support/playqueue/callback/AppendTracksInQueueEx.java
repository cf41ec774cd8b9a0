/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action AppendTracksInQueueEx.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class AppendTracksInQueueEx extends ActionCallback {
    public AppendTracksInQueueEx(Service service, String queueContext, int iRequestID, int NumberOfRecord) {
        super(service, "AppendTracksInQueueEx", "QueueContext", queueContext, "iRequestID", iRequestID, "NumberOfRecord", NumberOfRecord);
    }
}
