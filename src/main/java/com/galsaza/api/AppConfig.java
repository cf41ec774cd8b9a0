package com.galsaza.api;

public class AppConfig {

    /** Names that hold '#' are sent to the speaker as hex (setHexDeviceName). */
    public static boolean useHexDeviceName = false;
}
