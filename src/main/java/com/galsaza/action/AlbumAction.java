/*
 * Keeps the phone's song lists in the private "albums" preferences file, one JSON array per key.
 * Each change reads the list through getItems, edits it in memory and writes the whole array back
 * through save. indexOf decides whether a song is already present.
 */
package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.model.MusicItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own song lists, kept by name: the favourites, the recently played songs and the
 * user's playlists (every name that does not start with "@").
 */
public class AlbumAction {
    /**
     * Both fixed names start with "@", so getPlaylistNames never lists them.
     */
    public static final String FAVORITES = "@Favorite5_@_2_@_0Default";
    public static final String HISTORY = "@History";
    /**
     * Order matters: getItems maps v[0] through v[6] onto MusicItem fields by position, and save
     * builds its array in the same order.
     */
    private static final String[] FIELDS = {"trackId", "title", "artist", "album", "playUri", "albumArtUri", "source"};

    private final SharedPreferences store;

    public AlbumAction(Context context) {
        store = context.getSharedPreferences("albums", Context.MODE_PRIVATE);
    }

    public List<MusicItem> getItems(String key) {
        List<MusicItem> items = new ArrayList<MusicItem>();
        try {
            // A key that was never written reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(store.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                String[] v = new String[FIELDS.length];
                // optString gives "" for a missing name, so a field saved as null reads back as an
                // empty string.
                for (int f = 0; f < v.length; f++)
                    v[f] = json.optString(FIELDS[f]);
                MusicItem item = new MusicItem();
                item.trackId = v[0];
                item.title = v[1];
                item.artist = v[2];
                item.album = v[3];
                item.playUri = v[4];
                item.albumArtUri = v[5];
                item.source = v[6];
                // A missing duration reads as 0.
                item.duration = json.optLong("duration");
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /** Adds the song at the end of the list, unless the list already holds it. */
    public void addItem(String key, MusicItem item) {
        List<MusicItem> items = getItems(key);
        // A duplicate leaves the store untouched, with no write.
        if (indexOf(items, item) < 0) {
            items.add(item);
            save(key, items);
        }
    }

    /**
     * Removes only the first song that matches by playUri and title; if none matches, nothing is
     * written.
     */
    public void removeItem(String key, MusicItem item) {
        List<MusicItem> items = getItems(key);
        int at = indexOf(items, item);
        if (at >= 0) {
            items.remove(at);
            save(key, items);
        }
    }

    /** The names of the user's playlists. */
    public List<String> getPlaylistNames() {
        List<String> names = new ArrayList<String>();
        for (String key : store.getAll().keySet())
            if (!key.startsWith("@"))
                names.add(key);
        return names;
    }

    /**
     * Two songs count as the same when both playUri and title are equal; the other fields are
     * ignored.
     */
    private static int indexOf(List<MusicItem> items, MusicItem item) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).playUri.equals(item.playUri) && items.get(i).title.equals(item.title))
                return i;
        return -1;
    }

    private void save(String key, List<MusicItem> items) {
        JSONArray array = new JSONArray();
        try {
            for (MusicItem item : items) {
                // Writes getSource() into "source"; JSONObject.put drops a null value, so that
                // field is absent when read back.
                String[] v = {item.trackId, item.title, item.artist, item.album, item.playUri, item.albumArtUri, item.getSource()};
                JSONObject json = new JSONObject();
                for (int f = 0; f < v.length; f++)
                    json.put(FIELDS[f], v[f]);
                // put returns the same object, so duration is added before the object goes into
                // the array.
                array.put(json.put("duration", item.duration));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getItems already sees the change.
        store.edit().putString(key, array.toString()).apply();
    }
}
