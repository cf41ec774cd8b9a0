/*
 * Account and device records plus JSON text, tagged 0, 1 and 2.
 */
package SmartService;

public final class ReportEndStateRequest extends SmartStruct {
    public AIAccountBaseInfo sAccountBaseInfo;
    public AIDeviceBaseInfo sDeviceBaseInfo;
    public String strJsonBlobInfo = "";
}
