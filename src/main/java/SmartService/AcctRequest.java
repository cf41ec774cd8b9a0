/*
 * Nested account and device records, null until set, plus login type and JSON text.
 */
package SmartService;

public final class AcctRequest extends SmartStruct {
    public AIAccountBaseInfo sAccountBaseInfo;
    public AIDeviceBaseInfo sDeviceBaseInfo;
    public String strLoginType = "";
    public String strJsonBlobInfo = "";
}
