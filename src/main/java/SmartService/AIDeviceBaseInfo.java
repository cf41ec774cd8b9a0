/*
 * Device guid, app key and token; strAppAccessToken is tag 0 and strGuid is tag 2.
 */
package SmartService;

public final class AIDeviceBaseInfo extends SmartStruct {
    public String strGuid = "";
    public String strAppKey = "";
    public String strAppAccessToken = "";
}
