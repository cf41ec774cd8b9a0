/*
 * Holds one shared instance whose three public int fields callers read and write directly.
 */
package com.tencent.ai.tvs.info;

/** The speaker's membership. */
public class DeviceCPMemberManager {
    private static final DeviceCPMemberManager instance = new DeviceCPMemberManager();
    public int deviceStatus, deviceAmt, deviceAmtUnit;

    public static DeviceCPMemberManager getInstance() {
        return instance;
    }
}
