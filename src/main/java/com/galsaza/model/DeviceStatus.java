package com.galsaza.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A speaker's status as its HTTP API reports it (getStatusEx). */
public class DeviceStatus {

    public String deviceName;
    public String ssid;
    public String upnpUuid;
    public int rssi;
    /** Whether a USB disk or a TF card is plugged in. */
    public boolean hasUsb;
    public boolean hasTf;

    public static DeviceStatus parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        DeviceStatus status = new DeviceStatus();
        status.deviceName = object.optString("DeviceName");
        status.ssid = object.optString("ssid");
        status.upnpUuid = object.optString("upnp_uuid");
        status.rssi = object.optInt("RSSI");
        status.hasUsb = object.optInt("usb") == 1;
        status.hasTf = object.optInt("tf") == 1;
        return status;
    }
}
