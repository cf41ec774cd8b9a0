package com.galsaza.view.pagesmsccontent.spotify;

import com.galsaza.view.pagesmsccontent.PlainActivity;

/** The Spotify Connect page. Written in its plainest form: its title and a back button (see PlainActivity). */
public class SpotifyActivity extends PlainActivity {
    public SpotifyActivity() {
        super("Spotify");
    }
}
