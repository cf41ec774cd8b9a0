/*
 * An album entry of the QQ FM service's album list, built field by field from its JSON object.
 */
package com.galsaza.view.pagesmsccontent.qqfm.model;

import org.json.JSONObject;

/** The service's list of a category's albums. */
public class AlbumListResult {

    public static class AlbumListBean extends QQFMBaseItem {
        private final String album_id, album_name, album_cover;

        /**
         * optString gives "" for a missing key, so an album without a name still builds and shows
         * an empty row rather than failing.
         */
        public AlbumListBean(JSONObject json) {
            album_id = json.optString("album_id");
            album_name = json.optString("album_name");
            album_cover = json.optString("album_cover");
        }

        public String getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getAlbum_cover() {
            return album_cover;
        }
    }
}
