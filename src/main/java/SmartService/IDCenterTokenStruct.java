/*
 * Token, app id and open id strings, tagged from sAppID at 0 to sToken at 2.
 */
package SmartService;

public final class IDCenterTokenStruct extends SmartStruct {
    public String sToken = "";
    public String sAppID = "";
    public String sOpenID = "";
}
