package com.galsaza.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone's pictures that its media server offers to the speaker: each local file gets a path
 * on the server.
 */
public class ImageCache {
    private static ImageCache instance;
    private final Map<String, String> paths = new HashMap<String, String>();

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null)
            instance = new ImageCache();
        return instance;
    }

    /** The server path of the file, or null when it is not offered. */
    public synchronized Object get(String file) {
        return paths.get(file);
    }

    public synchronized void put(String file) {
        int dot = file.lastIndexOf('.');
        paths.put(file, "/image/" + Integer.toHexString(file.hashCode()) + (dot < 0 ? "" : file.substring(dot)));
    }

    public synchronized String getPath(String file) {
        return paths.get(file);
    }
}
