package android.qrom.tcm;

import android.util.Log;

/** The TCM framework's log, on Android's. */
public class TcmLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
