package com.galsaza.view.pagesmsccontent.tencent_tvs.model;

import com.galsaza.model.DeviceItem;

/** Where the TVS sign-in starts from (0 the menu, 1 the setup), for which speaker, in which frame. */
public class TencentTVSDataInfo {
    private int fromAddr;
    private DeviceItem deviceItem;
    private int frameId;

    public void setFromAddr(int fromAddr) {
        this.fromAddr = fromAddr;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }
}
