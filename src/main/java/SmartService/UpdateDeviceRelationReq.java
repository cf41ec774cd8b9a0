/*
 * Account fields, a DeviceRelationBaseInfo at tag 0, and a remark string at the last tag, 4.
 */
package SmartService;

public final class UpdateDeviceRelationReq extends SmartStruct {
    public int eAcctType;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public DeviceRelationBaseInfo deviceRelationBaseInfo;
    public String strRemark = "";
}
