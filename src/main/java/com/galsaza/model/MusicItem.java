package com.galsaza.model;

/** A song or station: what a page lists and what is queued on the speaker. */
public class MusicItem {
    public String trackId = "";
    public String title = "";
    public String artist = "";
    public String album = "";
    public String playUri = "";
    public String albumArtUri = "";
    public String source = "";
    public String queueName = "";
    public long albumId;
    public long duration;

    /** The QQ FM pages' fields: url and coverUrl stand for playUri and albumArtUri when those are empty. */
    public String url = "";
    public String coverUrl = "";
    public String albumName = "";
    public int type;

    /** The station lists': a TuneIn station's id. */
    public String stationId = "";

    public String getSource() {
        return source == null ? "" : source;
    }
}
