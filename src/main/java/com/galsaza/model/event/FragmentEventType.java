package com.galsaza.model.event;

public enum FragmentEventType {
    TYPE_FRAGMENT_HIDE, TYPE_MDS_CHANGED, TYPE_LOC_MUSIC_BARS,
    // the slide menu's: its rows, a new current device, new input modes, the speaker's internet
    TYPE_SUPPORT_MENU, TYPE_UUID_CHANGED, TYPE_SUPPORT_PLM_CHANGED, TYPE_INTERNET_CHANGED
}
