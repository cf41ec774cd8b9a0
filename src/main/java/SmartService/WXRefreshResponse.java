/*
 * Like WXAuthResponse without sUnionID, so here stRspHeader is tag 5.
 */
package SmartService;

public final class WXRefreshResponse extends SmartStruct {
    public IDCenterResponseHeader stRspHeader;
    public String sAccessToken = "";
    public String sOpenID = "";
    public String sRefreshToken = "";
    public long iExpire;
    public String sScope = "";
}
