/*
 * Admin account fields and device strings; strDSN (tag 3) comes before strDeviceNickName (tag 4)
 * in case-sensitive order.
 */
package SmartService;

public final class DeviceRelationBaseInfo extends SmartStruct {
    public int eAdminAcctType;
    public String strAdminAcctAppId = "";
    public String strAdminAcctId = "";
    public String strProductID = "";
    public String strDSN = "";
    public String strDeviceNickName = "";
}
