/*
 * Header, tokens, ids, scope and a long iExpire; iExpire takes tag 0 and stRspHeader the last, 6.
 */
package SmartService;

public final class WXAuthResponse extends SmartStruct {
    public IDCenterResponseHeader stRspHeader;
    public String sAccessToken = "";
    public String sOpenID = "";
    public String sRefreshToken = "";
    public long iExpire;
    public String sUnionID = "";
    public String sScope = "";
}
