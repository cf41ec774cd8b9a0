package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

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

    /** The speaker the pages act on, or null when none is chosen. */
    public static DeviceItem getCurrentDevice(Context context) {
        return ((WAApplication) context.getApplicationContext()).currentDevice;
    }

    /** The phone's own address on the Wi-Fi, where its media server answers. */
    public static String getIp(Context context) {
        int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /** The speaker's name while the phone is on its own network: that network's SSID. */
    public static String getDeviceName(Context context) {
        return WifiUtils.formatSsid(WifiUtils.getCurrentSsid());
    }

    /** The speaker's address while the phone is on its own network: that network's gateway. */
    public static String getDeviceIp(Context context) {
        int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getApIpAddress(Context context) {
        return getDeviceIp(context);
    }
}
