package qrom.component.push.config;

import android.content.Context;
import android.content.SharedPreferences;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.common.storage.UserInfo;

/** The push component's config: the device's GUID (kept in the app's preferences) and the crypt key. */
public class ConfigManager {
    private static boolean loaded;
    private static String guid;

    private static SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences("tcm_config", Context.MODE_PRIVATE);
    }

    /** A GUID has been stored. */
    public static boolean isLoaded() {
        return loaded;
    }

    public static void refresh() {
        loaded = prefs().contains("guid");
        guid = prefs().getString("guid", UserInfo.defaultGuid);
    }

    public static void setGuid(String g) {
        prefs().edit().putString("guid", g).apply();
        guid = g;
        loaded = true;
    }

    public static String getGuid() {
        return guid;
    }

    /** No key has been agreed with a server here, so the zero key. */
    public static byte[] getCryptKey() {
        return UserInfo.zeroKey;
    }
}
