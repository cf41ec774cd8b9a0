/*
 * Builds WifiConfiguration objects from an SSID, password and security code, then saves or enables
 * them through the system WifiManager; addNetwork must run before connect so the config carries
 * the id the system assigned.
 */
package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/** Saves and joins the phone's Wi-Fi networks. */
public class WifiConfigHelper {
    private final WifiManager wifi;

    public WifiConfigHelper(Context context) {
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** A network of the SSID with the password, security as WifiConfigUtils.getSecurity gives it. */
    public WifiConfiguration createConfiguration(String ssid, String password, int security) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // Code 0 gets an open network, 1 gets a WEP key in slot 0, and any other value gets a
        // pre-shared key.
        if (security == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security == 1) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        return config;
    }

    /** Saves the network and joins it. */
    public void addNetwork(WifiConfiguration config) {
        // addNetwork returns the new id, or -1 when the system refuses, and connect passes that
        // value on unchanged.
        config.networkId = wifi.addNetwork(config);
        connect(config);
    }

    public void update(WifiConfiguration config) {
        wifi.updateNetwork(config);
    }

    public void connect(WifiConfiguration config) {
        wifi.enableNetwork(config.networkId, true);
    }
}
