/*
 * Account, platform, guid and id strings plus a device record. devInfo sorts first, at tag 0, and
 * is not written while it is null.
 */
package SmartService;

public final class AIPushMapInfoReq extends SmartStruct {
    public int eAcctType;
    public String strAcctId = "";
    public String strAcctAppId = "";
    public int ePlatformType;
    public String strGuid = "";
    public int eIdType;
    public String strId = "";
    public String strIdExtra = "";
    public AIDeviceInfo devInfo;
}
