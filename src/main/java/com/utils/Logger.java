/*
 * Writes debug messages to Android's log under the fixed tag "Logger".
 */
package com.utils;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.d("Logger", msg);
    }
}
