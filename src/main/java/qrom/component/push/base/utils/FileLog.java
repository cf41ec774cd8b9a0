package qrom.component.push.base.utils;

import android.util.Log;

/** A trace of the push component, on Android's log. */
public class FileLog {
    public static void write(String msg) {
        Log.d("FileLog", msg);
    }
}
