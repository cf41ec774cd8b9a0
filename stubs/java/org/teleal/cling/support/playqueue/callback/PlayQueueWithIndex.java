/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action PlayQueueWithIndex.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class PlayQueueWithIndex extends ActionCallback {
    public PlayQueueWithIndex(Service service, String queueName, org.teleal.cling.model.types.UnsignedIntegerFourBytes index) {
        super(service, "PlayQueueWithIndex", "QueueName", queueName, "Index", index);
    }
}
