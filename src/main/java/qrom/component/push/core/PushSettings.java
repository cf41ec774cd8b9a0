package qrom.component.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import qrom.component.push.base.utils.ContextHolder;

/** The push switch (kept in the app's preferences). */
public class PushSettings {
    private static final PushSettings instance = new PushSettings();

    protected PushSettings() {
    }

    public static PushSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences("tcm_settings", Context.MODE_PRIVATE);
    }

    public void setCloseAll(boolean closeAll) {
        prefs().edit().putBoolean("closeAll", closeAll).apply();
    }

    public boolean isCloseAll() {
        return prefs().getBoolean("closeAll", false);
    }

    /** The app ships no qrom.component.config classes, so none is loaded. */
    public static boolean canLoadConfig() {
        return false;
    }
}
