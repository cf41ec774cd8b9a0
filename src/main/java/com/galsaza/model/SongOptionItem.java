package com.galsaza.model;

/** A row of the song options dialog. */
public class SongOptionItem {
    public int iconRes;
    public String title;
    public boolean enabled = true;

    public SongOptionItem(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }
}
