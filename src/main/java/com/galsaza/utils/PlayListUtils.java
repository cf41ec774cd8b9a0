package com.galsaza.utils;

import com.galsaza.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

public class PlayListUtils {

    /** A list of its own, so that queuing it is not changed by later edits of the page's list. */
    public static List<MusicItem> copyPlayList(List<MusicItem> items) {
        return new ArrayList<MusicItem>(items);
    }
}
