package com.wiimusoftapsdklibrary;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Stand-in for the vendor soft-AP SDK's Wi-Fi helper (outside code that can't be had): the members
 * the direct setup calls, done on Android's WifiManager.
 */
public class WifiConfigUtils {

    /** The phone's saved network of that SSID, or null. */
    public static WifiConfiguration findConfiguration(Context context, String ssid) {
        List<WifiConfiguration> saved = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
        if (saved != null)
            for (WifiConfiguration config : saved)
                if (("\"" + ssid + "\"").equals(config.SSID) || ssid.equals(config.SSID))
                    return config;
        return null;
    }

    /** The network's security: 0 open, 1 WEP, 2 WPA/WPA2 with a key, 3 enterprise. */
    public static int getSecurity(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        return caps.contains("EAP") ? 3 : caps.contains("PSK") ? 2 : caps.contains("WEP") ? 1 : 0;
    }
}
