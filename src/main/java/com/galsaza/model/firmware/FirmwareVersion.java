package com.galsaza.model.firmware;

/** A speaker's firmware: its release (modeId.subId) and the device type it is built for. */
public class FirmwareVersion {
    public final int modeId, subId, type;

    public FirmwareVersion(int modeId, int subId, int type) {
        this.modeId = modeId;
        this.subId = subId;
        this.type = type;
    }
}
