package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The phone's time, in the form the speaker's timeSync command takes. */
public class TimeUtils {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String now() { return getCurrentTime(); }
}
