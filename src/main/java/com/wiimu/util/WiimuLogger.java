package com.wiimu.util;

import com.galsaza.api.util.log.AlexaLogger;

/** The one-argument log call of the device popup, on the app's AlexaLogger. */
public class WiimuLogger extends AlexaLogger {
    public static void log(String msg) {
        log("WiimuLogger", msg);
    }
}
