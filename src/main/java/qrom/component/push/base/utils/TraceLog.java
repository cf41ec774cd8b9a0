package qrom.component.push.base.utils;

import android.util.Log;

/** A trace of the push component, on Android's log. */
public class TraceLog {
    public static void record(String msg) {
        Log.d("TraceLog", msg);
    }
}
