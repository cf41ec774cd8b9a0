package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galsaza.app.WAApplication;

/** The phone's Wi-Fi: the network it is on, and how strong a signal is. */
public class WifiUtils {

    public static WifiInfo getConnectionInfo() {
        WifiManager wifi = (WifiManager) WAApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    public static WifiInfo getWifiInfo() { return getConnectionInfo(); }
    public static WifiInfo getCurrentWifiInfo() { return getConnectionInfo(); }

    /** The signal in percent: -100 dBm or weaker is 0, -50 dBm or stronger is 100. */
    public static int getSignalPercent(int rssi) {
        return Math.max(0, Math.min(100, 2 * (rssi + 100)));
    }

    public static int rssiToPercent(int rssi) { return getSignalPercent(rssi); }

    /** The SSID without the quotes Android puts around it. */
    public static String formatSsid(String ssid) {
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
            return ssid.substring(1, ssid.length() - 1);
        return ssid;
    }

    public static String normalizeSsid(String ssid) { return formatSsid(ssid); }

    /** The SSID of the network the phone is on, as Android gives it, or null. */
    public static String getCurrentSsid() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /** Whether the phone is joined to a Wi-Fi network. */
    public static boolean isWifiConnected() {
        WifiInfo info = getConnectionInfo();
        return info != null && info.getSSID() != null && !info.getSSID().equals("<unknown ssid>");
    }

    /** Whether the phone is on the speaker's own network: its gateway is the host of the speaker's setup address. */
    public static boolean isDeviceApConnected() {
        String setupHost = com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.setupAddress().replaceFirst(":\\d+$", "");
        return isWifiConnected() && setupHost.equals(DeviceNameUtils.getDeviceIp(WAApplication.instance));
    }
}
