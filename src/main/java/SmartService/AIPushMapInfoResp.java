/*
 * Result code and message: errMsg at tag 0, retCode at tag 1.
 */
package SmartService;

public final class AIPushMapInfoResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
}
