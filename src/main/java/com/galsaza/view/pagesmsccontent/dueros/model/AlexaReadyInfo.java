package com.galsaza.view.pagesmsccontent.dueros.model;

import com.galsaza.model.DeviceItem;

/** What a voice assistant's page is handed: the speaker and the frame it opens its pages in. */
public class AlexaReadyInfo {
    public final int fromAddr;
    public DeviceItem deviceItem;
    public int frameId;

    public AlexaReadyInfo(int fromAddr) {
        this.fromAddr = fromAddr;
    }
}
