/*
 * Counts songs by asking the media store for rows flagged as music, and builds a short summary
 * from that count and a localized word.
 */
package org.mediaserver.core;

import android.database.Cursor;
import android.provider.MediaStore;

import com.galsaza.app.WAApplication;
import com.skin.StringResources;

/** The songs stored on the phone. */
public class LocalMusicInfo {

    /** How many songs the phone holds, as "3 Songs". */
    public static String getSummary() {
        int count = getCount();
        // Zero and one take the singular word: 0 gives "0" plus Song, and 2 gives "2" plus Songs.
        // No space is added here.
        return count + StringResources.getString(count > 1 ? "mymusic__Songs" : "mymusic__Song");
    }

    public static int getCount() {
        int count = 0;
        Cursor cursor = null;
        try {
            // Only the id column is requested because only the row count matters.
            cursor = WAApplication.instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, null);
            if (cursor != null)
                count = cursor.getCount();
        } catch (SecurityException e) {
            // Without storage permission the query throws; the error is logged and the count stays
            // 0.
            e.printStackTrace();
        } finally {
            // Closing the cursor in finally frees it on every path, including a thrown query.
            if (cursor != null)
                cursor.close();
        }
        return count;
    }
}
