/*
 * Keeps one process-wide helper and adds getList, which fetches a JSON object by GET and turns one
 * of its arrays into typed items. Because getList goes through getAsync, parsing and both
 * ListCallback methods run on the main thread.
 */
package com.galsaza.utils.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharedOkHttpHelper extends OkHttpHelper {
    private static SharedOkHttpHelper instance;

    private SharedOkHttpHelper() {
        super();
    }


    /**
     * Synchronized, so two threads calling it for the first time together still share one
     * instance.
     */
    public synchronized static SharedOkHttpHelper getInstance() {
        if (instance == null) {
            instance = new SharedOkHttpHelper();
        }
        return instance;
    }

    /** Builds one item from a row of a JSON list. */
    public interface Row<T> {
        T read(JSONObject row) throws JSONException;
    }

    public interface ListCallback<T> {
        void onFailure(Throwable e);

        void onSuccess(List<T> items);
    }

    /** Fetches the address and reads the rows under the key; any other status than 200 is a failure. */
    public static <T> void getList(String url, final String key, final Row<T> reader, final ListCallback<T> callback) {
        getInstance().getAsync(url, new OkHttpHelper.Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<T> items = new ArrayList<T>();
                try {
                    // For example, a 404 reply becomes IOException("HTTP 404") and goes to
                    // onFailure.
                    if (response.statusCode != 200)
                        throw new IOException("HTTP " + response.statusCode);
                    // With key "devices", {"devices":[{...},{...}]} gives two items. A missing key
                    // or a non-object row throws.
                    JSONArray rows = new JSONObject(response.text).getJSONArray(key);
                    for (int i = 0; i < rows.length(); i++)
                        items.add(reader.read(rows.getJSONObject(i)));
                } catch (Exception e) {
                    // Any failure drops the items already read, so no partial list is delivered.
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
