package qrom.component.push.base.utils;

import android.util.Log;

/** A trace of the push component, on Android's log. */
public class NetLog {
    public static void trace(String msg) {
        Log.d("NetLog", msg);
    }

    public static void info(String msg) {
        Log.i("NetLog", msg);
    }
}
