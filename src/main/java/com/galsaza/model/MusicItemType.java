package com.galsaza.model;

/** The kinds of row on the My Music page. */
public enum MusicItemType {
    TYPE_LOCAL_PHONE, TYPE_USB_DISK, TYPE_TF_CARD, TYPE_WLAN, TYPE_EMPTY, TYPE_DEFINED_SONG_LIST, TYPE_DEFINED_ALL, TYPE_LAST_PLAYED
}
