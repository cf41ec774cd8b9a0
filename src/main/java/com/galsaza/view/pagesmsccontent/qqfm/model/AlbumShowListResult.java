package com.galsaza.view.pagesmsccontent.qqfm.model;

import org.json.JSONObject;

/** The service's page of an album's shows. */
public class AlbumShowListResult {

    public static class ShowListBean extends QQFMBaseItem {
        private final String show_name;
        private final PlayUrlBean play_url;

        public ShowListBean(JSONObject json) {
            show_name = json.optString("show_name");
            JSONObject url = json.optJSONObject("play_url");
            play_url = url == null ? null : new PlayUrlBean(url.optString("medium"));
        }

        public String getShow_name() {
            return show_name;
        }

        /** Where the show streams from; null for a show that can't be played. */
        public PlayUrlBean getPlay_url() {
            return play_url;
        }
    }

    public static class PlayUrlBean {
        private final String medium;

        PlayUrlBean(String medium) {
            this.medium = medium;
        }

        public String getMedium() {
            return medium;
        }
    }
}
