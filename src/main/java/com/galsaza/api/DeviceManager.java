/*
 * Reads the phone's saved playlists through one AlbumAction made with the application instance.
 */
package com.galsaza.api;

import com.galsaza.action.AlbumAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

/** The user's playlists on the phone. */
public class DeviceManager {
    private final AlbumAction albums = new AlbumAction(WAApplication.instance);

    public List<String> getPlaylistNames() {
        return albums.getPlaylistNames();
    }

    /** Every song of every playlist. */
    public List<MusicItem> getAllSongs() {
        // Songs keep playlist order, and a song that sits in two playlists is listed twice.
        List<MusicItem> songs = new ArrayList<MusicItem>();
        for (String name : getPlaylistNames())
            songs.addAll(albums.getItems(name));
        return songs;
    }
}
