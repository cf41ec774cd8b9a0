/*
 * Keeps the registration result as strings in the "tcm_register" shared preferences of
 * ContextHolder's context; each getter returns null when its value is unset, and clear drops all
 * four at once.
 */
package qrom.component.push.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import qrom.component.push.base.utils.ContextHolder;

/** The push token the app got, with the GUID, QUA and service package it got it under (the app's preferences). */
public class RegisterStorage {
    private static final RegisterStorage instance = new RegisterStorage();

    public static RegisterStorage getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Fetched on every call, so ContextHolder must be initialised before any method here.
        return ContextHolder.getInstance().getContext().getSharedPreferences("tcm_register", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs().getString("token", null);
    }

    public void setToken(String token) {
        // apply writes to disk in the background; a read right after still sees the new value.
        prefs().edit().putString("token", token).apply();
    }

    public String getQua() {
        return prefs().getString("qua", null);
    }

    public void setQua(String qua) {
        prefs().edit().putString("qua", qua).apply();
    }

    public String getGuid() {
        return prefs().getString("guid", null);
    }

    public void setGuid(String guid) {
        prefs().edit().putString("guid", guid).apply();
    }

    public String getServicePackage() {
        return prefs().getString("servicePackage", null);
    }

    public void setServicePackage(String servicePackage) {
        prefs().edit().putString("servicePackage", servicePackage).apply();
    }

    public void clear() {
        // ServiceCore calls this when the server closes the connection or confirms unRegister of
        // the stored token.
        prefs().edit().clear().apply();
    }
}
