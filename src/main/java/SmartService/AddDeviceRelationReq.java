/*
 * Account fields, a DeviceRelationBaseInfo that sorts first at tag 0, and an eAddFriendType.
 */
package SmartService;

public final class AddDeviceRelationReq extends SmartStruct {
    public int eAcctType;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public DeviceRelationBaseInfo deviceRelationBaseInfo;
    public int eAddFriendType;
}
