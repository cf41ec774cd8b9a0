/*
 * Device identifier, name, type, serial and other strings plus two long times. The sort is
 * case-sensitive, so bindTime is tag 0, enrollTime is 1 and strDSN is 2, ahead of strDeviceExtra
 * because 'S' sorts before 'e'.
 */
package SmartService;

public final class AIDeviceInfo extends SmartStruct {
    public String strQua = "";
    public String strIMEI = "";
    public String strLC = "";
    public String strMAC = "";
    public String strQIMEI = "";
    public long enrollTime;
    public long bindTime;
    public String strGuid = "";
    public String strDeviceName = "";
    public String strDeviceOEMUrl = "";
    public String strDeviceOEM = "";
    public String strDeviceType = "";
    public String strDeviceSerial = "";
    public String strDeviceId = "";
    public String strDeviceMark = "";
    public String strProductID = "";
    public String strDSN = "";
    public String strDeviceExtra = "";
}
