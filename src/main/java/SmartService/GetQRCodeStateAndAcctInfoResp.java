/*
 * Result code, message, token and profile strings and eQRCodeState. Fields sort by name with
 * uppercase first, so eQRCodeState takes tag 0, errMsg tag 1 and retCode tag 2.
 */
package SmartService;

public final class GetQRCodeStateAndAcctInfoResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public String strClientID = "";
    public String strAppId = "";
    public String strOpenID = "";
    public String strAccessToken = "";
    public String strRefreshToken = "";
    public String strExpiredTime = "";
    public String strTVSId = "";
    public String strNickName = "";
    public String strHeadImageURL = "";
    public String strBusName = "";
    public int eQRCodeState;
}
