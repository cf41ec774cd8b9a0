/*
 * Forwards a back-button click on the album list page to that fragment's goBack; the private
 * constructor leaves create as the way to build one.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;

final class AlbumListBackClickListener implements View.OnClickListener {

    private final AlbumListFragment fragment;

    private AlbumListBackClickListener(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AlbumListFragment fragment) {
        return new AlbumListBackClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.goBack();
    }
}
