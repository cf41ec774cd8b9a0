/*
 * SmartResult, operation code and alarm list, with alarms at tag 0.
 */
package SmartService;

import java.util.ArrayList;

public final class AlarmManagementResp extends SmartStruct {
    public SmartResult result;
    public int operation;
    public ArrayList<AlarmInfo> alarms;
}
