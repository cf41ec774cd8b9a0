package com.galsaza.model;

/** What the naming screen names: a speaker, and how it was found ("upnp"). */
public class AliasSettingInfo {
    public final String source;
    public final DeviceItem deviceItem;

    public AliasSettingInfo(String source, DeviceItem deviceItem) {
        this.source = source;
        this.deviceItem = deviceItem;
    }
}
