package com.galsaza.api.command;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.OkHttpHelper;

/** The URL of each command that DeviceProperties sends to a speaker's HTTP API. */
public class CommandUrls {

    private static String url(DeviceItem device, String command) {
        return OkHttpHelper.buildBaseUrl(device) + command;
    }

    public static String statusUrl(DeviceItem device) {
        return url(device, "getStatusEx");
    }

    /** The status of another speaker of the group, asked through this one. */
    public static String propertyUrl(DeviceItem device, String ip) {
        return url(device, "getStatusEx:ip:" + ip);
    }

    public static String statusExUrl(DeviceItem device) {
        return url(device, "getStatusEx");
    }

    public static String debugUrl(DeviceItem device) {
        return url(device, "getDebugInfo");
    }

    /** The sleep timer: the seconds left before the speaker shuts down. */
    public static String commandUrl(DeviceItem device) {
        return url(device, "getShutdown");
    }

    /** Sets the sleep timer in seconds; -1 turns it off. */
    public static String intUrl(DeviceItem device, int seconds) {
        return url(device, "setShutdown:" + seconds);
    }

    /** Switches the input source: line-in, line-in2, FM, bluetooth, udisk, TFcard or optical. */
    public static String sendUrl(DeviceItem device, String mode) {
        return url(device, "setPlayerCmd:switchmode:" + mode);
    }

    public static String apListUrl(DeviceItem device) {
        return url(device, "wlanGetApListEx");
    }

    public static String updateServerUrl(DeviceItem device) {
        return url(device, "getUpdateServer");
    }

    public static String setUpdateServerUrl(DeviceItem device, String data) {
        return url(device, "setUpdateServer:" + data);
    }

    /** The speaker's own hotspot security: 1 with the given key, 0 open. */
    public static String valueUrl(DeviceItem device, int hasValue, String value) {
        return url(device, "setNetwork:" + hasValue + ":" + value);
    }

    public static String noReplyUrl(DeviceItem device) {
        return url(device, "reboot");
    }

    public static String sendIntUrl(DeviceItem device, int volume) {
        return url(device, "setPlayerCmd:vol:" + volume);
    }

    public static String plainUrl(DeviceItem device) {
        return url(device, "getPlayerStatus");
    }

    /** The remaining ones send the command that the caller names. */
    public static String paramUrl(DeviceItem device, String command) {
        return url(device, command);
    }

    public static String namedValueUrl(DeviceItem device, String command) {
        return url(device, command);
    }

    public static String keyValueUrl(DeviceItem device, String command) {
        return url(device, command);
    }

    public static String byNameUrl(DeviceItem device, String command) {
        return url(device, command);
    }

    public static String namedUrl(DeviceItem device, String command) {
        return url(device, command);
    }
}
