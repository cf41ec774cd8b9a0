package com.galsaza.model.alexa;

/** An EventBus event: what Alexa on a speaker is doing (AXX+VIS+TTS talking, IDL idle, THK thinking, LSN listening). */
public class AlexaStatus {
    public String deviceId;
    private final String status;

    public AlexaStatus(String deviceId, String status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
