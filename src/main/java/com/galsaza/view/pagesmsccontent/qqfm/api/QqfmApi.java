package com.galsaza.view.pagesmsccontent.qqfm.api;

import android.net.Uri;

import com.galsaza.utils.http.SharedOkHttpHelper;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumShowListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.CategoryListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;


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

    private static void get(String url, String listKey, final QqfmCallback callback, SharedOkHttpHelper.Row<QQFMBaseItem> bean) {
        SharedOkHttpHelper.getList(url, listKey, bean, new SharedOkHttpHelper.ListCallback<QQFMBaseItem>() {
            @Override
            public void onSuccess(List<QQFMBaseItem> items) {
                callback.onSuccess(items);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }
}
