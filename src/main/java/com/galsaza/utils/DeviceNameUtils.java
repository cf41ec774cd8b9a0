package com.galsaza.utils;

public class DeviceNameUtils {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** An SSID as the pages compare it: without Android's quotes. */
    public static String normalizeName(String ssid) {
        return WifiUtils.formatSsid(ssid);
    }

    /** The name of the found speaker at the address, else the address. */
    public static String getDisplayName(String ip) {
        com.galsaza.model.DeviceItem device = com.galsaza.service.DeviceManager.getInstance().getDevice(ip);
        return device != null ? device.name : ip;
    }
}
