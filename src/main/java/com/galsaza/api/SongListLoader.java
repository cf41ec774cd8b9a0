package com.galsaza.api;

import com.galsaza.action.AlbumAction;
import com.galsaza.app.WAApplication;
import com.skin.StringResources;

/** Describes a playlist of the phone. */
public class SongListLoader {

    /** How many songs the playlist holds, as "3 Songs". */
    public String getSubtitle(String playlistName) {
        int count = getCount(playlistName);
        return count + StringResources.getString(count > 1 ? "mymusic__Songs" : "mymusic__Song");
    }

    /** How many songs the playlist holds. */
    public int getCount(String playlistName) {
        return new AlbumAction(WAApplication.instance).getItems(playlistName).size();
    }
}
