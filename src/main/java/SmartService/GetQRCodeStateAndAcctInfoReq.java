/*
 * strProductID, strDSN and strBusName, tagged in name order: strBusName 0, strDSN 1, strProductID
 * 2.
 */
package SmartService;

public final class GetQRCodeStateAndAcctInfoReq extends SmartStruct {
    public String strProductID = "";
    public String strDSN = "";
    public String strBusName = "";
}
