/*
 * eQRCodeState at tag 0, with strBusName, strDSN and strProductID after it.
 */
package SmartService;

public final class SetQRCodeStateReq extends SmartStruct {
    public String strProductID = "";
    public String strDSN = "";
    public String strBusName = "";
    public int eQRCodeState;
}
