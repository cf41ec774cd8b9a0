package com.galsaza.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The router passwords the user typed, kept on the phone per SSID. */
public class WifiPasswordStore {
    private final SharedPreferences prefs;

    public WifiPasswordStore(Context context) {
        prefs = context.getSharedPreferences("wifi_passwords", Context.MODE_PRIVATE);
    }

    public String getPassword(String ssid) {
        return prefs.getString(ssid, null);
    }

    public void savePassword(String ssid, String password) {
        prefs.edit().putString(ssid, password).apply();
    }
}
