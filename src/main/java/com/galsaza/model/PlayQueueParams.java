package com.galsaza.model;

import android.content.Context;
import android.view.View;

import java.util.List;

/** An album to queue or preset on the speaker, as a page hands it on. */
public class PlayQueueParams {
    public Context context;
    public View rootView;
    public long albumId;
    public String albumUrl;
    public String albumTitle;
    public int index;
    public int offset;
    public String description;
    public List<MusicItem> items;
    public String queueName;
    public String sourceName;
    public boolean shuffle;

    /** A station as the iHeartRadio pages hand it on. */
    public android.app.Activity activity;
    public long itemId;
    public String subtitle;
    public String title;
    public int position;
    public int total;
    public String imageUrl;
    public Object extra;
    public String albumName;
    public String mediaUri;
    public String presetUrl;
    public boolean isRadio;
    /** The QQ FM pages' fields: title, source and url stand for albumTitle, sourceName and albumUrl. */
    public int startPosition;
    public String url;
    public int page;
    public int sourceType;
    public String coverUrl;
    public String source;
    public boolean flag;

    /** Makes a queue name new each time, so the speaker does not play an older queue of that name. */
    public static String newQueueSuffix() {
        return "_" + System.currentTimeMillis();
    }

    public static String buildTag() {
        return newQueueSuffix();
    }
}
