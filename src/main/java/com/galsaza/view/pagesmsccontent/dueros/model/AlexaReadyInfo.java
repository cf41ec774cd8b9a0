package com.galsaza.view.pagesmsccontent.dueros.model;

import com.galsaza.model.DeviceItem;

/** What the voice-assistant page is handed: the speaker, the frame it shows in, and where it came from. */
public class AlexaReadyInfo {
    public final int from;
    public DeviceItem deviceItem;
    public int frameId;

    public AlexaReadyInfo(int from) {
        this.from = from;
    }
}
