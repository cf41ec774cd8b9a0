/*
 * Routes a click on the header's play button to togglePlayback, which plays, pauses or starts the
 * album depending on the device's state.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;

final class AlbumShowPlayClickListener implements View.OnClickListener {

    private final AlbumShowFragment fragment;

    private AlbumShowPlayClickListener(AlbumShowFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AlbumShowFragment fragment) {
        return new AlbumShowPlayClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.togglePlayback();
    }
}
