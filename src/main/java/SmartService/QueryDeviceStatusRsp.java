/*
 * Codes, error text, iStatus and iAmt; eAmtUnit sorts first at tag 0.
 */
package SmartService;

public final class QueryDeviceStatusRsp extends SmartStruct {
    public int iCode;
    public String sErrMsg = "";
    public int iStatus;
    public int iAmt;
    public int eAmtUnit;
}
