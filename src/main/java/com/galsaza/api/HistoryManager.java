package com.galsaza.api;

import com.galsaza.action.AlbumAction;
import com.galsaza.app.WAApplication;

/** The songs last played from the phone. */
public class HistoryManager {

    public int getLastPlayedCount() {
        return new AlbumAction(WAApplication.instance).getItems(AlbumAction.HISTORY).size();
    }
}
