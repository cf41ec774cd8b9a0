/*
 * Sets the play button's background from a play-state string, run on the fragment's handler.
 * PLAYING selects the play icon, while STOPPED and PAUSED_PLAYBACK both select the pause icon; any
 * other string leaves the button as it is.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import com.galsaza.GGMM.R;

final class AlbumShowStatusRunnable implements Runnable {

    private final AlbumShowFragment fragment;
    private final String state;

    private AlbumShowStatusRunnable(AlbumShowFragment fragment, String state) {
        this.fragment = fragment;
        this.state = state;
    }

    public static Runnable create(AlbumShowFragment fragment, String state) {
        return new AlbumShowStatusRunnable(fragment, state);
    }

    @Override
    public void run() {
        // state must not be null, since switching on a null String throws.
        switch (state) {
            case "STOPPED":
                fragment.playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                break;
            case "PLAYING":
                fragment.playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                break;
            case "PAUSED_PLAYBACK":
                fragment.playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                break;
        }
    }
}
