package com.galsaza.model.event;

public enum FragmentEventType {
    TYPE_FRAGMENT_HIDE, TYPE_MDS_CHANGED, TYPE_LOC_MUSIC_BARS
}
