/*
 * Just a result: errMsg at tag 0, retCode at tag 1.
 */
package SmartService;

public final class ReportEndStateResponse extends SmartStruct {
    public int retCode;
    public String errMsg = "";
}
