package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The songs of one playlist of the phone. Written in its plainest form: its title and a back button. */
public class FolderFragment extends PlainPage {
    private String name;
    private String folderName;

    public void setName(String name) {
        this.name = name;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
