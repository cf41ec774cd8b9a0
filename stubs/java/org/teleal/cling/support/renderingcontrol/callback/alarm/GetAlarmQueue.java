/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * RenderingControl action GetAlarmQueue.
 */
package org.teleal.cling.support.renderingcontrol.callback.alarm;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class GetAlarmQueue extends ActionCallback {
    public GetAlarmQueue(Service service, String alarmName) {
        super(service, "GetAlarmQueue", "AlarmName", alarmName);
    }
}
