/*
 * Account and device fields; strDSN takes tag 3 and strProductID tag 4.
 */
package SmartService;

public final class GetSpeakerInfoReq extends SmartStruct {
    public int eAcctType;
    public String strAcctAppId = "";
    public String strAcctId = "";
    public String strProductID = "";
    public String strDSN = "";
}
