package com.galsaza.view.pageintercomview;

/** A speaker that push-to-talk speaks to, with the state it last reported (FREE, BUSY or NOMEMORY). */
public class IntercomDevice {
    public String ip;
    public String name;
    public String deviceId;
    public String status = "";
    public boolean active;

    public IntercomDevice(String ip) {
        this.ip = ip;
    }
}
