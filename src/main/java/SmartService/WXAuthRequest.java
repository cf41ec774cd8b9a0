/*
 * App id and code strings, at tags 0 and 1.
 */
package SmartService;

public final class WXAuthRequest extends SmartStruct {
    public String sAppID = "";
    public String sCode = "";
}
