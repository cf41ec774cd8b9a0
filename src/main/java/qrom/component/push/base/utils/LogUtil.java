/*
 * Forwards to android.util.Log; LogE and LogW use the throwable's string form as the message and
 * attach its stack trace.
 */
package qrom.component.push.base.utils;

import android.util.Log;

/** The push component's log, on Android's. */
public class LogUtil {
    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void LogW(String tag, Throwable e) {
        Log.w(tag, String.valueOf(e), e);
    }
}
