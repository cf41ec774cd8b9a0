package com.galsaza.view.pagesmsccontent.mymusic.local;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The songs stored on the phone. Written in its plainest form: its title and a back button. */
public class AllSongsFragment extends PlainPage {
    /** Whether the page lists every song of the phone. */
    private boolean allSongs;

    public AllSongsFragment() {
        super("content_Phone");
    }

    public void setFlag(boolean allSongs) {
        this.allSongs = allSongs;
    }
}
