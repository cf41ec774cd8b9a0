package com.galsaza.model;

/** A recently played song and whether it is ticked in the recent-songs list. */
public class RecentSong {
    private final MusicItem song;
    private final boolean checked;

    public RecentSong(MusicItem song, boolean checked) {
        this.song = song;
        this.checked = checked;
    }

    public MusicItem getSong() {
        return song;
    }

    public boolean isChecked() {
        return checked;
    }
}
