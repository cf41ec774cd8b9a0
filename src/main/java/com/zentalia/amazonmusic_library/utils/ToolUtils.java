/*
 * Stores one token as JSON under a fixed key in private shared preferences and reads it back.
 */
package com.zentalia.amazonmusic_library.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;

/** The Amazon Music token kept on the phone (shared preferences, as JSON). */
public class ToolUtils {
    private static final String PREFS = "amazon_music", KEY = "token";

    public static AMTokenBean ReadTokenInfoFromLocal(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        // Returns null when nothing was saved; otherwise Gson fills the fields by their JSON
        // names.
        return json == null ? null : new Gson().fromJson(json, AMTokenBean.class);
    }

    public static void SaveTokenInfo2Local(Context context, AMTokenBean token) {
        // Saving null removes the key, so the next read returns null; apply writes to disk in the
        // background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, token == null ? null : new Gson().toJson(token)).apply();
    }
}
