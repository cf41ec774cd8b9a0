package com.galsaza.action.log.debug;

import android.util.Log;

/** A tagged debug log (the same as org.applog.AppLog). */
public class AppLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
