/*
 * Item-click listener for the category list that hands each tap straight back to the fragment that
 * made it.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the albums of the tapped category.
 */
final class CategoryListItemClickListener implements AdapterView.OnItemClickListener {

    private final CategoryListFragment fragment;

    /**
     * Instances are made only through create, which returns the plain listener interface.
     */
    private CategoryListItemClickListener(CategoryListFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(CategoryListFragment fragment) {
        return new CategoryListItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All four arguments are passed on unchanged, so the fragment decides what the tap opens.
        fragment.onCategoryClick(parent, view, position, id);
    }
}
