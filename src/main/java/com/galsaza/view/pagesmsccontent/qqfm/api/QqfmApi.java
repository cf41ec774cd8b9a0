package com.galsaza.view.pagesmsccontent.qqfm.api;

import android.net.Uri;

import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.OkHttpHelper;
import com.galsaza.utils.http.SharedOkHttpHelper;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumShowListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.CategoryListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The QQ FM list service: the categories under a category, a category's albums and an album's
 * shows page by page, as JSON lists ({"category_list":[...]}, {"album_list":[...]},
 * {"show_list":[...]}). The system property qqfm.base.url points runs and tests at another server.
 */
public class QqfmApi {
    private static final String BASE_URL = "https://fm.qq.com/api/";

    private static String baseUrl() {
        return System.getProperty("qqfm.base.url", BASE_URL);
    }

    public static void getCategories(String categoryId, QqfmCallback callback) {
        get(baseUrl() + "categories?category_id=" + Uri.encode(categoryId), "category_list", callback, CategoryListResult.CategoryListBean::new);
    }

    public static void getAlbums(String categoryId, QqfmCallback callback) {
        get(baseUrl() + "albums?category_id=" + Uri.encode(categoryId), "album_list", callback, AlbumListResult.AlbumListBean::new);
    }

    /** One page (from 0) of an album's shows. */
    public static void getAlbumShows(String albumId, int page, int pageSize, QqfmCallback callback) {
        get(buildShowUrl(albumId, page, pageSize), "show_list", callback, AlbumShowListResult.ShowListBean::new);
    }

    /** The address of one page of an album's shows; the speaker is given it with the album. */
    public static String buildShowUrl(String albumId, int page, int pageSize) {
        return baseUrl() + "shows?album_id=" + Uri.encode(albumId) + "&page=" + page + "&page_size=" + pageSize;
    }

    private interface Bean {
        QQFMBaseItem of(JSONObject json) throws JSONException;
    }

    private static void get(String url, final String listKey, final QqfmCallback callback, final Bean bean) {
        SharedOkHttpHelper.getInstance().getAsync(url, new OkHttpHelper.Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                List<QQFMBaseItem> items = new ArrayList<QQFMBaseItem>();
                try {
                    if (response.statusCode != 200)
                        throw new Exception("HTTP " + response.statusCode);
                    JSONArray list = new JSONObject(response.text).getJSONArray(listKey);
                    for (int i = 0; i < list.length(); i++)
                        items.add(bean.of(list.getJSONObject(i)));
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
