/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action BrowseQueueUSBDisk. Its default success hook hands the USB disk's QueueContext
 * to received(queueName, queueContext).
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class BrowseQueueUSBDisk extends ActionCallback {
    public BrowseQueueUSBDisk(Service service) {
        super(service, "BrowseQueueUSBDisk");
    }

    @Override
    public void success(org.teleal.cling.model.action.ActionInvocation invocation) {
        received("USBDiskQueue", invocation.getOutputMap().get("QueueContext"));
    }

    public abstract void received(String queueName, Object queueContext);
}
