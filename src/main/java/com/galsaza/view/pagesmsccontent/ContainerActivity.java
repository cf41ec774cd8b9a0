package com.galsaza.view.pagesmsccontent;

/**
 * The host of the page its extra "FRAGMENT_TAG" names (the menu's "spotify_instructions"), written
 * in its plainest form: its title and a back button (see PlainActivity).
 */
public class ContainerActivity extends PlainActivity {
    public ContainerActivity() {
        super("Spotify");
    }
}
