/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action SetQueuePolicy.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class SetQueuePolicy extends ActionCallback {
    public SetQueuePolicy(Service service, String policy) {
        super(service, "SetQueuePolicy", "QueuePolicy", policy);
    }
}
