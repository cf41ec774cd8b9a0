/*
 * Account and device fields plus eQueryFriendType, which lands at tag 1 after eAcctType.
 */
package SmartService;

public final class QueryDeviceRelationReq extends SmartStruct {
    public int eAcctType;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public String strProductID = "";
    public String strDSN = "";
    public int eQueryFriendType;
}
