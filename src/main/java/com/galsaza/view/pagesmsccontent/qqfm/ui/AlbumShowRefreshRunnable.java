/*
 * Redraws the show list and then queues a fresh play-state check; the fragment posts it after a
 * fragment-hide event.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

final class AlbumShowRefreshRunnable implements Runnable {

    private final AlbumShowFragment fragment;

    private AlbumShowRefreshRunnable(AlbumShowFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AlbumShowFragment fragment) {
        return new AlbumShowRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.refreshAdapter();
        fragment.refreshList();
    }
}
