/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): an
 * alarm of the speaker, as one <Alarm> of an AlarmContext carries it (see AlarmContextParser).
 */
package org.teleal.cling.support.renderingcontrol.callback.alarm;

public class AlarmInfo {
    /** Its name, which names it in GetAlarmQueue and DeleteAlarmQueue. */
    public String name;
    public boolean enable;
    /** When it repeats: once, daily, weekdays... */
    public String trigger;
    /** HH:mm:ss */
    public String time;
    public int volume;
    /** What it plays. */
    public String uri;
}
