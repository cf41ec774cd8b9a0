/*
 * Has the same fields as QueryMemberStatusReq, so the two encode alike; eAcctType is tag 0 and
 * eMemberType tag 1.
 */
package SmartService;

public final class QueryDeviceStatusReq extends SmartStruct {
    public int eMemberType;
    public int eAcctType;
    public String sAcctAppId = "";
    public String sAcctOpenId = "";
    public String sAcctToken = "";
    public String sQBId = "";
    public String sDevId = "";
    public String sAppKey = "";
}
