/*
 * Album rows for the QQ FM lists: the shared adapter draws each row, and this subclass gives its
 * text.
 */
package com.galsaza.view.pagesmsccontent.qqfm.adapter;

import android.content.Context;

import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

/** Rows of albums (AlbumListBean). */
public class AlbumListAdapter extends QqfmListAdapter {

    public AlbumListAdapter(Context context) {
        super(context);
    }

    @Override
    String nameOf(QQFMBaseItem item) {
        // The cast requires every item to be an AlbumListBean; any other entry type throws
        // ClassCastException when its row is drawn.
        return ((AlbumListResult.AlbumListBean) item).getAlbum_name();
    }
}
