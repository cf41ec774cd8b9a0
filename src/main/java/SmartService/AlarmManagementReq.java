/*
 * Header, account, operation code and alarm list; accountInfo is tag 0 and operation tag 3.
 */
package SmartService;

import java.util.ArrayList;

public final class AlarmManagementReq extends SmartStruct {
    public SmartHeader header;
    public AIAccountBaseInfo accountInfo;
    public int operation;
    public ArrayList<AlarmInfo> alarms;
}
