package com.galsaza.api.iheartradio;

import com.galsaza.model.iheartradio.IHeartRadioCategory;
import com.galsaza.model.iheartradio.IHeartRadioListItem;
import com.galsaza.model.iheartradio.IHeartRadioStation;
import com.galsaza.model.iheartradio.IHeartRadioStationItem;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.OkHttpHelper;
import com.galsaza.utils.http.SharedOkHttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The iHeartRadio lists: the list items, the categories behind one, the stations of a category.
 * Each answer is a JSON object holding an array of rows; replies come on the main thread.
 */
public class IHeartRadioApi {

    /** The service's address; the system property iheartradio.base.url points runs and tests elsewhere. */
    static String baseUrl() {
        return System.getProperty("iheartradio.base.url", "https://api.iheart.com");
    }

    public interface Callback<T> {
        void onFailure(Throwable e);

        void onSuccess(List<T> items);
    }

    public interface ListItemsCallback extends Callback<IHeartRadioListItem> {
    }

    public interface CategoriesCallback extends Callback<IHeartRadioCategory> {
    }

    public interface StationItemsCallback extends Callback<IHeartRadioStationItem> {
    }

    public interface StationsCallback extends Callback<IHeartRadioStation> {
    }

    /** Builds one item from a row of an answer. */
    interface Row<T> {
        T read(JSONObject row) throws JSONException;
    }

    public static void getListItems(ListItemsCallback callback) {
        get(baseUrl() + "/lists", "lists", row -> {
            IHeartRadioListItem item = new IHeartRadioListItem();
            item.name = row.getString("name");
            item.url = row.getString("url");
            return item;
        }, callback);
    }

    /** The categories at the address a list item gave. */
    public static void getCategories(String url, CategoriesCallback callback) {
        get(url, "categories", row -> {
            IHeartRadioCategory category = new IHeartRadioCategory();
            category.name = row.getString("name");
            return category;
        }, callback);
    }

    public static void getStationItems(String category, StationItemsCallback callback) {
        get(stationsUrl(category), "stations", row -> station(row, new IHeartRadioStationItem()), callback);
    }

    public static void getStations(String category, StationsCallback callback) {
        get(stationsUrl(category), "stations", row -> station(row, new IHeartRadioStation()), callback);
    }

    private static String stationsUrl(String category) {
        try {
            return baseUrl() + "/stations?category=" + URLEncoder.encode(category, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends IHeartRadioStation> T station(JSONObject row, T station) throws JSONException {
        station.name = row.getString("name");
        station.imageUrl = row.optString("imageUrl");
        station.streamUrl = row.getString("streamUrl");
        return station;
    }

    /** Fetches the address and reads the rows under the key; any other status than 200 is a failure. */
    private static <T> void get(String url, final String key, final Row<T> reader, final Callback<T> callback) {
        SharedOkHttpHelper.getInstance().getAsync(url, new OkHttpHelper.Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<T> items = new ArrayList<T>();
                try {
                    if (response.statusCode != 200)
                        throw new IOException("HTTP " + response.statusCode);
                    JSONArray rows = new JSONObject(response.text).getJSONArray(key);
                    for (int i = 0; i < rows.length(); i++)
                        items.add(reader.read(rows.getJSONObject(i)));
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailure(error);
            }
        });
    }
}
