/*
 * A plain holder for one speaker: every string field starts empty rather than null, and both times
 * start at zero.
 */
package com.tencent.ai.tvs.info;

/** One speaker as the TVS server knows it. */
public class DeviceManager {
    public String guid = "", qua = "", imei = "", lc = "", mac = "", qimei = "", deviceName = "", deviceOEMUrl = "",
            deviceOEM = "", deviceType = "", deviceSerial = "", deviceId = "", deviceMark = "", productId = "", dsn = "",
            deviceExtra = "", appKey = "", appAccessToken = "", nickName = "";
    public long enrollTime, bindTime;
}
