/*
 * Decides which play state the album page should show: the device's own state when one of the
 * loaded shows is the current track, otherwise STOPPED. It hands that state to updatePlayState,
 * which posts the icon change; with no device nothing happens.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PlayStatus;

final class AlbumShowStateRunnable implements Runnable {

    private final AlbumShowFragment fragment;

    private AlbumShowStateRunnable(AlbumShowFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AlbumShowFragment fragment) {
        return new AlbumShowStateRunnable(fragment);
    }

    @Override
    public void run() {
        DeviceItem item = WAApplication.app.deviceItem;
        if (item != null) {
            PlayStatus playStatus = item.playStatus;
            if (fragment.isCurrentAlbumPlaying()) {
                fragment.updatePlayState(playStatus.getState());
            } else {
                fragment.updatePlayState("STOPPED");
            }
        }
    }
}
