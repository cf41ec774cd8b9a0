package com.galsaza.model;

/** What a speaker plays: the track, the transport state and the source it plays from. */
public class PlayStatus {
    /** A UPnP transport state: STOPPED, PLAYING or PAUSED_PLAYBACK. */
    private String status = "STOPPED";
    public MusicItem currentItem = new MusicItem();
    /** The same track under the QQ FM pages' name; set together with currentItem. */
    public MusicItem musicItem = currentItem;
    /** The same track under the preset list's name; set together with currentItem. */
    public MusicItem mediaInfo = currentItem;
    /** The source, such as "songlist-local" for the USB disk. */
    private String playMedium = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return getStatus();
    }

    public void setState(String state) {
        setStatus(state);
    }

    // The slide menu's names for the source: it caches the source it switched to
    public String getPlayMedium() {
        return playMedium;
    }

    public void setPlayMedium(String playMedium) {
        this.playMedium = playMedium;
    }

    /** Where the speaker plays from: the current track's address. */
    public String getPath() {
        return currentItem.playUri;
    }

    /** The source the speaker plays from. */
    public String getId() {
        return playMedium;
    }

    /** The source the speaker plays from, as the Alexa voice page names it. */
    public String getSource() {
        return getId();
    }

    /** The address of what the speaker plays. */
    public String getPlayUri() {
        return currentItem.playUri;
    }
}
