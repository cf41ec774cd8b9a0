/*
 * Describes one alarm by its device, id, time, note and repeat rule; the note is empty by default.
 */
package com.tencent.ai.tvs.business;

public class AlarmBusinessInfo {
    public AlarmBusinessDeviceInfo deviceInfo;
    public long alarmId, alarmTime;
    public String note = "";
    public EAlarmRepeatType repeatType;
}
