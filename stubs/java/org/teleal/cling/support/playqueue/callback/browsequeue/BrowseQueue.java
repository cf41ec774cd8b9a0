/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action BrowseQueue. Its default success hook hands the queue's QueueContext to
 * received(queueName, queueContext).
 */
package org.teleal.cling.support.playqueue.callback.browsequeue;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class BrowseQueue extends ActionCallback {
    public BrowseQueue(Service service, String queueName) {
        super(service, "BrowseQueue", "QueueName", queueName);
    }

    @Override
    public void success(org.teleal.cling.model.action.ActionInvocation invocation) {
        received((String) invocation.input.get("QueueName"), invocation.getOutputMap().get("QueueContext"));
    }

    public abstract void received(String queueName, Object queueContext);
}
