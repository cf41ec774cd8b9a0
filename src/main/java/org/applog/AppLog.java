package org.applog;

import android.util.Log;

/** The app's tagged debug log. */
public class AppLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
