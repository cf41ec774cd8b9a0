/*
 * Result code, message and a nested AIAcctInfo, which is tag 0.
 */
package SmartService;

public final class GetBoundAcctByPushInfoResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public AIAcctInfo acctInfo;
}
