/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): an
 * alarm of the speaker, as one <Alarm> of an AlarmContext carries it (see b_2).
 */
package org.teleal.cling.support.d.a.a;

public class a_2 {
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
