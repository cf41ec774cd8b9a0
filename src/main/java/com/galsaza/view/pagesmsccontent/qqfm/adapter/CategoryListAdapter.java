/*
 * Category rows for the QQ FM lists, with each row's text being the category's name, read by this
 * subclass.
 */
package com.galsaza.view.pagesmsccontent.qqfm.adapter;

import android.content.Context;

import com.galsaza.view.pagesmsccontent.qqfm.model.CategoryListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

/** Rows of categories (CategoryListBean). */
public class CategoryListAdapter extends QqfmListAdapter {

    public CategoryListAdapter(Context context) {
        super(context);
    }

    @Override
    String nameOf(QQFMBaseItem item) {
        // Every item must be a CategoryListBean; any other entry type throws ClassCastException
        // here.
        return ((CategoryListResult.CategoryListBean) item).getCategory_name();
    }
}
