package com.galsaza.model.qqfm;

import com.galsaza.model.MusicItem;

/** A QQ FM show as the speaker plays it. */
public class QqfmMusicItem extends MusicItem {
}
