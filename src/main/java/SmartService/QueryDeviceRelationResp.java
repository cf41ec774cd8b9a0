/*
 * Result code and message, with eQueryFriendType at tag 0 and the item list at tag 2.
 */
package SmartService;

import java.util.ArrayList;

public final class QueryDeviceRelationResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public int eQueryFriendType;
    public ArrayList<QueryDeviceRelationItem> queryDeviceRelationItemLists;
}
