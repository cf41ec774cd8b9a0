/*
 * Result code, message and device list; devInfoList takes tag 0 and retCode tag 2.
 */
package SmartService;

import java.util.ArrayList;

public final class AIPushDeviceInfoResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public ArrayList<AIPushDeviceInfo> devInfoList;
}
