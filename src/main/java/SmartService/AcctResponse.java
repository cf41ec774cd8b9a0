/*
 * Result code, message, login type and JSON text, with errMsg at tag 0.
 */
package SmartService;

public final class AcctResponse extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public String strLoginType = "";
    public String strJsonBlobInfo = "";
}
