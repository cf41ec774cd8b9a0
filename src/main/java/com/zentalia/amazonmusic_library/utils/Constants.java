package com.zentalia.amazonmusic_library.utils;

/** The app's Amazon Music registration; its values are missing, so they are empty here. */
public class Constants {
    public static String AMAZON_MUSIC_CLIENT_ID = "";
    public static String AMAZON_MUSIC_SECRET = "";
}
