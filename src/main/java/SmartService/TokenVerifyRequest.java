/*
 * Token type, app id, id and token; iTokenType takes tag 0.
 */
package SmartService;

public final class TokenVerifyRequest extends SmartStruct {
    public int iTokenType;
    public String sAppID = "";
    public String sId = "";
    public String sToken = "";
}
