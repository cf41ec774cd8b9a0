/*
 * Forwards a back-button click on the album show page to that fragment's goBack; instances are
 * built only through create.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;

final class AlbumShowBackClickListener implements View.OnClickListener {

    private final AlbumShowFragment fragment;

    private AlbumShowBackClickListener(AlbumShowFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AlbumShowFragment fragment) {
        return new AlbumShowBackClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.goBack();
    }
}
