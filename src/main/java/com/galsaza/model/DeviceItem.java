package com.galsaza.model;

/** A speaker the app knows: found on the network, or a slave listed by its master. */
public class DeviceItem {

    public String ip;
    public String uuid;
    public String name;
    public String ssid;
    public String version;
    /** "master" or "slave". */
    public String role;
    /** For a slave: "mask" or "unmask". */
    public String maskState;
    public String masterUuid;
    public String masterName;
    /** The last status read from the speaker's HTTP API. */
    public DeviceStatus status;
    public final Playback playback = new Playback();
    /** What the speaker plays; playInfo and currentSource are the same object. */
    public final PlayStatus playStatus = new PlayStatus();
    public final PlayStatus playInfo = playStatus;
    public final PlayStatus currentSource = playStatus;
    /** The storage plugged into the speaker, as its status reports it. */
    public boolean hasUsb;
    public boolean hasTf;
    public String usbPath = "";
    public String tfPath = "";

    // The slide menu's: hasTfCard is hasTf; the storage the menu saw last; the input modes (bit = mode code)
    public boolean hasTfCard;
    public String storageStatus;
    public int plmSupport;

    // Other names the Alexa pages read: ipAddress is ip, deviceId is uuid; a name the user gave
    // (displayName, customName, friendlyName) is empty until set, the others are name.
    public String ipAddress;
    public String deviceId;
    public String displayName, customName, friendlyName;
    public String defaultName, deviceName, fallbackName;
    /** What the speaker plays: the same object as playStatus. */
    public final PlayStatus info = playStatus;
    public final DeviceInfo deviceInfo = new DeviceInfo();
    public final Properties properties = new Properties();
    public ConnectState connectState = ConnectState.ONLINE;

    /** The speaker's family: a type code and a model name. */
    public static class DeviceInfo {
        public int type;
        public String modelName;

        // The slide menu's: the firmware release (modeId.subId), a custom type (-1 none), the internet
        public int modeId, subId, customType = -1;
        public boolean internet = true;

        // Direct setup: the voice services the speaker offers (its status's alexaProfile, tvsProfile, duerosProfile)
        public String aliasKey, tvsToken, duerosToken;

        public boolean isInternetConnected() {
            return internet;
        }

        // The station list's: the TuneIn station the speaker plays
        public String currentStationId = "";

        public String getCurrentStationId() {
            return currentStationId;
        }
    }

    /** The firmware project the speaker was built for. */
    public static class Properties {
        public String project;
        // Device settings popup: the ids the capability table is keyed by
        public int vendorId, productId, platformId, moduleType;
        // The BLE success page's: the speaker's uuid (set with it when found)
        public String uuid;
    }

    /** Whether the app reaches the speaker on the network. */
    public enum ConnectState {
        ONLINE;

        public String describe() {
            return name().toLowerCase();
        }
    }

    /** What the speaker plays at: its channel and volume. */
    public static class Playback {
        private String uuid;
        private int channel;
        private int volume;

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getChannel() {
            return channel;
        }

        public int getVolume() {
            return volume;
        }
    }

    // Setup wizard: the firmware project and its status (the same object as status)
    public String project;
    public DeviceStatus devStatus;

    // The device-info list's: whether the speaker's last backup failed
    public final BackupInfo backupInfo = new BackupInfo();

    public static class BackupInfo {
        public boolean error;

        public boolean hasError() {
            return error;
        }
    }
    // Direct setup: host is ip, alias is name until the user names it; model is the model name (null if unknown)
    public String host, alias, model;
}
