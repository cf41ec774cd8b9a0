package com.galsaza.view.pagesmsccontent.mymusic;

import com.skin.StringResources;
import com.galsaza.view.pagesmsccontent.PlainPage;

/** The songs on the speaker's USB disk or TF card. Written in its plainest form: its title and a back button. */
public class FolderSongsFragment extends PlainPage {
    /** The key of the My Music row that opened it. */
    private String key = "";

    public void setKey(String key) {
        this.key = key;
        title = StringResources.getString(key.endsWith("_tf") ? "mymusic_TF_Card" : "mymusic_USB_Disk");
    }
}
