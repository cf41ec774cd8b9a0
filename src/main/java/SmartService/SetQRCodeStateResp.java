/*
 * Result code and message, with errMsg at tag 0 and retCode at 1.
 */
package SmartService;

public final class SetQRCodeStateResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
}
