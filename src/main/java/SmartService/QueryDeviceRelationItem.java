/*
 * One device's base info and its account list; the list sorts first and takes tag 0.
 */
package SmartService;

import java.util.ArrayList;

public final class QueryDeviceRelationItem extends SmartStruct {
    public DeviceRelationBaseInfo deviceRelationBaseInfo;
    public ArrayList<DeviceRelationAcctBaseInfo> deviceRelationAcctLists;
}
