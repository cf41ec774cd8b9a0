package com.galsaza.model;

/** A user playlist: its name, how many songs it holds and the song whose cover it shows (or null). */
public class PlaylistItem {
    public String name = "";
    public int songCount;
    public MusicItem coverItem;

    public MusicItem getCoverItem() {
        return coverItem;
    }
}
