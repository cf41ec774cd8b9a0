/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action BrowseQueueUSBDisk. Its default success hook hands the USB disk's QueueContext
 * to a(queueName, queueContext).
 */
package org.teleal.cling.support.c.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class BrowseQueueUSBDisk extends ActionCallback {
    public BrowseQueueUSBDisk(Service service) {
        super(service, "BrowseQueueUSBDisk");
    }

    @Override
    public void success(org.teleal.cling.model.a.ActionInvocation invocation) {
        a("USBDiskQueue", invocation.getOutputMap().get("QueueContext"));
    }

    public abstract void a(String queueName, Object queueContext);
}
