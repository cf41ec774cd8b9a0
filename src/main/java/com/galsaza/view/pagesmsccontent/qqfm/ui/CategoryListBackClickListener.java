/*
 * Forwards a back-button click on the category page to that fragment's goBack; instances are built
 * only through create.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;

final class CategoryListBackClickListener implements View.OnClickListener {

    private final CategoryListFragment fragment;

    private CategoryListBackClickListener(CategoryListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(CategoryListFragment fragment) {
        return new CategoryListBackClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.goBack();
    }
}
