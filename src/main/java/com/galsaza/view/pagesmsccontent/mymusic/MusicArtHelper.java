/*
 * Finds cover art for a local song through MediaStore and turns it into a URL on the device's
 * media server. getCoverUrl looks up the album id by matching title and duration, then reads that
 * album's art path. It puts the path into ImageCache and builds the URL from the device IP,
 * ServerConfig.port and the cached path. fillAlbumArt writes albumId and albumArtUri onto the item
 * it was given.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.ImageCache;
import com.galsaza.utils.StringUtils;

import org.mediaserver.core.ServerConfig;

public class MusicArtHelper {

    public static int selectedIndex = 0;

    public static String resolveUrl(String deviceIp, String uri) {
        String url = "";

        if (!StringUtils.isEmpty(uri)) {
            StringBuffer sb = new StringBuffer();
            sb.append("");
            if (!uri.startsWith("http://")) {
                sb.append("http://");
                sb.append(deviceIp + ":" + ServerConfig.port);
                sb.append(uri);
            }
            url = sb.toString();
        }

        return url;
    }

    /**
     * Returns null for a null item or an empty title; otherwise it returns the same object. If a
     * lookup throws, the item is still returned, with albumId possibly set and albumArtUri left as
     * it was.
     */
    public static synchronized MusicItem fillAlbumArt(MusicItem i) {
        if (i == null)
            return null;
        if (TextUtils.isEmpty(i.title))
            return null;
        MusicItem item = null;
        try {
            item = i;
            long albumId = queryAlbumId(i);
            item.albumId = albumId;
            item.albumArtUri = queryAlbumArt(albumId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    private static long queryAlbumId(MusicItem song) {
        String[] proj = {MediaStore.Audio.AudioColumns.ALBUM_ID,};
        // The title and the duration (as a decimal string) must both match exactly. The first row
        // in default sort order wins, and 0 is returned when nothing matches.
        String sel = MediaStore.Audio.AudioColumns.TITLE + "=?" + " and " + MediaStore.Audio.AudioColumns.DURATION + "=?";
        String[] selArgs = {song.title, String.valueOf(song.duration)};
        long albumId = 0;
        Cursor cursor = null;
        try {
            cursor = WAApplication.instance.getApplicationContext().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, sel, selArgs,
                            MediaStore.Audio.Media.DEFAULT_SORT_ORDER);

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                    cursor.moveToFirst();
                    String str = cursor.getString(0);
                    albumId = Long.parseLong(str);
                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return albumId;
    }

    private static String queryAlbumArt(long albumId) {
        String[] proj = {MediaStore.Audio.AlbumColumns.ALBUM_ART};
        String albumArt = "";
        Cursor cursor = null;
        try {
            // The album is read by id under the external albums URI. The result is "" when there
            // is no row, and otherwise the ALBUM_ART column value; moveToNext from before the
            // first row lands on the first row.
            cursor = WAApplication.instance.getApplicationContext().getContentResolver().query(
                    Uri.parse("content://media/external/audio/albums/" + Long.toString(albumId)), proj, null, null,
                    null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                    cursor.moveToNext();
                    albumArt = cursor.getString(0);
                }

            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return albumArt;
    }

    public static String getCoverUrl(MusicItem item) {
        String url = "";
        // Returns "" for a null or untitled item.
        item = MusicArtHelper.fillAlbumArt(item);
        if (item == null) {
            url = "";
        } else {
            if (!StringUtils.isEmpty(item.albumArtUri)) {
                ImageCache cache = ImageCache.getInstance(WAApplication.instance.getApplicationContext());

                // The path is added to the cache only when it has no entry yet.
                if (cache.get(item.albumArtUri) == null) {
                    cache.put(item.albumArtUri);
                }

                String cachedPath = cache.getPath(item.albumArtUri);
                // This overwrites albumArtUri on the item, so afterwards it holds the served URL
                // rather than the local path.
                item.albumArtUri = resolveUrl(DeviceNameUtils.getIp(WAApplication.instance), cachedPath);
            }

            url = item.albumArtUri == null ? "" : item.albumArtUri;
        }

        return url;
    }
}
