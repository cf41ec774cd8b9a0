package com.galsaza.model;

import java.util.ArrayList;
import java.util.List;

/** A row of the My Music page: a source of songs, with its icon and how many songs it holds. */
public class MusicItem2 {
    public MusicItemType type;
    public String title;
    public int iconResId;
    /** The row's name, which does not change with the language. */
    public String key;
    public String subtitle;
    public int count;
    public boolean connected;
    /** Only visible rows are shown. */
    public boolean visible;
    public List<MusicItem> songs = new ArrayList<MusicItem>();

    public MusicItem2(MusicItemType type, String title, int iconResId, String key) {
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
        this.key = key;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        visible = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSongs(List<MusicItem> songs) {
        this.songs = songs;
        count = songs.size();
    }
}
