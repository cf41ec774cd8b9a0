/*
 * Fetches iHeartRadio's lists, categories and stations and maps each JSON row to a model object.
 * The levels chain together: a list item's url feeds getCategories, and a category's name feeds
 * getStations or getStationItems, which build the same query and differ only in the object each
 * row becomes.
 */
package com.galsaza.api.iheartradio;

import com.galsaza.model.iheartradio.IHeartRadioCategory;
import com.galsaza.model.iheartradio.IHeartRadioListItem;
import com.galsaza.model.iheartradio.IHeartRadioStation;
import com.galsaza.model.iheartradio.IHeartRadioStationItem;
import com.galsaza.utils.http.SharedOkHttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The iHeartRadio lists: the list items, the categories behind one, the stations of a category.
 * Each answer is a JSON object holding an array of rows; replies come on the main thread.
 */
public class IHeartRadioApi {

    /** The service's address; the system property iheartradio.base.url points runs and tests elsewhere. */
    static String baseUrl() {
        return System.getProperty("iheartradio.base.url", "https://api.iheart.com");
    }

    /**
     * One base type lets the four typed callbacks share SharedOkHttpHelper's list callback.
     */
    public interface Callback<T> extends SharedOkHttpHelper.ListCallback<T> {
    }

    public interface ListItemsCallback extends Callback<IHeartRadioListItem> {
    }

    public interface CategoriesCallback extends Callback<IHeartRadioCategory> {
    }

    public interface StationItemsCallback extends Callback<IHeartRadioStationItem> {
    }

    public interface StationsCallback extends Callback<IHeartRadioStation> {
    }

    public static void getListItems(ListItemsCallback callback) {
        // getString throws JSONException when a row lacks name or url, so both fields are
        // required.
        SharedOkHttpHelper.getList(baseUrl() + "/lists", "lists", row -> {
            IHeartRadioListItem item = new IHeartRadioListItem();
            item.name = row.getString("name");
            item.url = row.getString("url");
            return item;
        }, callback);
    }

    /** The categories at the address a list item gave. */
    public static void getCategories(String url, CategoriesCallback callback) {
        // The url is used as given, not joined to baseUrl, so a list item's url must be a full
        // address.
        SharedOkHttpHelper.getList(url, "categories", row -> {
            IHeartRadioCategory category = new IHeartRadioCategory();
            category.name = row.getString("name");
            return category;
        }, callback);
    }

    public static void getStationItems(String category, StationItemsCallback callback) {
        SharedOkHttpHelper.getList(stationsUrl(category), "stations", row -> station(row, new IHeartRadioStationItem()), callback);
    }

    public static void getStations(String category, StationsCallback callback) {
        SharedOkHttpHelper.getList(stationsUrl(category), "stations", row -> station(row, new IHeartRadioStation()), callback);
    }

    private static String stationsUrl(String category) {
        try {
            // The category is URL-encoded, so "Top 40" becomes /stations?category=Top+40; a null
            // category throws NullPointerException.
            return baseUrl() + "/stations?category=" + URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fills the fields that both station types share and returns the same object, so the row
     * lambdas can return it directly; a missing imageUrl becomes an empty string, while name and
     * streamUrl are required.
     */
    private static <T extends IHeartRadioStation> T station(JSONObject row, T station) throws JSONException {
        station.name = row.getString("name");
        station.imageUrl = row.optString("imageUrl");
        station.streamUrl = row.getString("streamUrl");
        return station;
    }
}
