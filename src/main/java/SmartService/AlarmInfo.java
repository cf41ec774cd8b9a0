/*
 * One alarm record; alarmId is tag 0 and the nested deviceInfo is tag 2.
 */
package SmartService;

public final class AlarmInfo extends SmartStruct {
    public AIDeviceBaseInfo deviceInfo;
    public long alarmId;
    public long alarmTime;
    public String note = "";
    public int repeatType;
}
