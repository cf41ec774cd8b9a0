/*
 * Routes a click on the header's preset button to presetAlbums, which passes the loaded shows to
 * the preset helper when any are loaded.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;

final class AlbumShowPresetClickListener implements View.OnClickListener {

    private final AlbumShowFragment fragment;

    private AlbumShowPresetClickListener(AlbumShowFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AlbumShowFragment fragment) {
        return new AlbumShowPresetClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.presetAlbums();
    }
}
