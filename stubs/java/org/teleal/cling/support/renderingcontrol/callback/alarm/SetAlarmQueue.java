/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * RenderingControl action SetAlarmQueue, which sends the alarm as an AlarmContext (see
 * AlarmContextParser).
 */
package org.teleal.cling.support.renderingcontrol.callback.alarm;

import static org.teleal.cling.transport.Http.esc;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class SetAlarmQueue extends ActionCallback {
    public SetAlarmQueue(Service service, AlarmInfo alarm) {
        super(service, "SetAlarmQueue", "AlarmContext", "<AlarmList><Alarm Name=\"" + esc(alarm.name) + "\" Enable=\"" + (alarm.enable ? 1 : 0)
                + "\" Trigger=\"" + esc(alarm.trigger) + "\" Time=\"" + esc(alarm.time) + "\" Volume=\"" + alarm.volume + "\">"
                + esc(alarm.uri) + "</Alarm></AlarmList>");
    }
}
