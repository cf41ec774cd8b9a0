/*
 * Bridges the adapter's per-row play callback to the fragment: a tap on a show starts the album's
 * queue from that position through playFromIndex, which plays from the fragment's own loaded list.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import java.util.List;

import com.galsaza.view.pagesmsccontent.qqfm.adapter.AlbumShowAdapter;

final class AlbumShowItemPlayListener implements AlbumShowAdapter.OnItemPlayListener {

    private final AlbumShowFragment fragment;

    private AlbumShowItemPlayListener(AlbumShowFragment fragment) {
        this.fragment = fragment;
    }

    public static AlbumShowAdapter.OnItemPlayListener create(AlbumShowFragment fragment) {
        return new AlbumShowItemPlayListener(fragment);
    }

    @Override
    public void onPlay(int position, List items) {
        fragment.playFromIndex(position);
    }
}
