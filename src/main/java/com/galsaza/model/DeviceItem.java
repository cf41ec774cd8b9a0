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
}
