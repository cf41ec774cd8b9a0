/*
 * Thin wrappers over android.util.Log: log and debug both write at debug level, and info at info
 * level.
 */
package com.galsaza.api.util.log;

import android.util.Log;

public class AlexaLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
