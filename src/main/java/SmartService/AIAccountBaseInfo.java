/*
 * Account id, token and app id; tags run from eAcctType at 0 to strAppId at 4.
 */
package SmartService;

public final class AIAccountBaseInfo extends SmartStruct {
    public int eAcctType;
    public int iTokenType;
    public String strAcctId = "";
    public String strAccessToken = "";
    public String strAppId = "";
}
