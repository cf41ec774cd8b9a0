/*
 * App id and refresh token strings at tags 0 and 1.
 */
package SmartService;

public final class WXRefreshRequest extends SmartStruct {
    public String sAppID = "";
    public String sRefreshToken = "";
}
