package com.galsaza.api.iheartradio.cache;

/** The iHeartRadio lists kept from an earlier visit: stations, genres and favourites, each with whether it is valid. */
public class IHeartRadioCache {
    public static boolean stationsValid, genresValid, favoritesValid;
    public static Object stations, genres, favorites;

    public static void setStationsCache(boolean valid, Object list) {
        stationsValid = valid;
        stations = list;
    }

    public static void setGenresCache(boolean valid, Object list) {
        genresValid = valid;
        genres = list;
    }

    public static void setFavoritesCache(boolean valid, Object list) {
        favoritesValid = valid;
        favorites = list;
    }
}
