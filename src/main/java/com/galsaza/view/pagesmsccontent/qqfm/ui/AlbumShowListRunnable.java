package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;

import java.util.List;

final class AlbumShowListRunnable implements Runnable {

    private final AlbumShowFragment fragment;
    private final List items;

    private AlbumShowListRunnable(AlbumShowFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    public static Runnable create(AlbumShowFragment fragment, List items) {
        return new AlbumShowListRunnable(fragment, items);
    }

    /**
     * An empty or null list disables the play and preset buttons and shows the empty label; a list
     * with items enables them again.
     */
    @Override
    public void run() {
        if (items != null && items.size() > 0) {
            fragment.playButton.setEnabled(true);
            fragment.presetButton.setEnabled(true);
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.playButton.setEnabled(false);
            fragment.presetButton.setEnabled(false);
            fragment.emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter receives the list exactly as passed, possibly empty.
        fragment.adapter.setItems(items);
        fragment.adapter.notifyDataSetChanged();
    }
}
