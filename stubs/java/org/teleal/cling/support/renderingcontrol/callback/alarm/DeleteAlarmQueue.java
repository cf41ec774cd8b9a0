/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * RenderingControl action DeleteAlarmQueue.
 */
package org.teleal.cling.support.renderingcontrol.callback.alarm;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class DeleteAlarmQueue extends ActionCallback {
    public DeleteAlarmQueue(Service service, String alarmName) {
        super(service, "DeleteAlarmQueue", "AlarmName", alarmName);
    }
}
