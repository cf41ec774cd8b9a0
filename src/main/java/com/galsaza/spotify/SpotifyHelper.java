package com.galsaza.spotify;

import config.AppConfig;

/** Whether this build offers the Spotify Connect page (AppConfig.spotifyConnect, off by default). */
public class SpotifyHelper {
    public static boolean isConnectAvailable() {
        return AppConfig.spotifyConnect;
    }
}
