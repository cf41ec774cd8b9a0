package com.galsaza.model.iheartradio;

import com.galsaza.model.MusicItem;

/** An iHeartRadio station: its name, picture and the stream the speaker plays. */
public class IHeartRadioStation {
    public String name;
    public String imageUrl;
    public String streamUrl;

    /** The station as a track to queue on the speaker. */
    public static MusicItem toMusicItem(IHeartRadioStation station) {
        MusicItem track = new MusicItem();
        track.title = station.name;
        track.playUri = station.streamUrl;
        track.albumArtUri = station.imageUrl;
        track.source = "iHeartRadio";
        return track;
    }
}
