/*
 * Forwards error and info messages to Android's log unchanged; the three-argument error also logs
 * the throwable.
 */
package qrom.component.log;

import android.util.Log;

/** The qrom component's log, on Android's. */
public class QRomLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
