/*
 * Code, error text, iVIP and two time strings; sStartTime is last, at tag 4.
 */
package SmartService;

public final class QueryMemberStatusRsp extends SmartStruct {
    public int iCode;
    public String sErrMsg = "";
    public int iVIP;
    public String sStartTime = "";
    public String sExpireTime = "";
}
