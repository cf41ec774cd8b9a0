/*
 * Message id and text; strMessage sorts first, so it is tag 0.
 */
package SmartService;

public final class AIPushMsg extends SmartStruct {
    public String strMsgId = "";
    public String strMessage = "";
}
