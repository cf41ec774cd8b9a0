package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The phone's playlists. Written in its plainest form: its title and a back button. */
public class PlaylistsFragment extends PlainPage {
}
