package com.galsaza.model;

/** A row of the device settings popup. The type of each entry of devicemanage_devicehome_setting_ggmm is its index. */
public class DeviceMenuItem {
    public static final int ALIAS = 0, CHANGE_COLOR = 1, ABOUT = 2, CONTENT = 3, ALARM = 4, ALARM_TIME = 5, NO_ICON = 6,
            SHUTDOWN = 7, RESERVED = 8, BASS_TREBLE = 9, WIFI_STRENGTH = 10, ALEXA = 11, BLUETOOTH = 12, NONE = -1;
    public static final int TYPE_SHUTDOWN = SHUTDOWN;

    public String title;
    public boolean visible;
    public boolean enabled;
    public int type;
    public int iconRes;
}
