/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * tracks that a browse of a speaker's queue found.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.result;

import com.galsaza.model.MusicItem;

import java.util.List;

public class QueueTracks {
    public List<MusicItem> tracks;

    public QueueTracks(List<MusicItem> tracks) {
        this.tracks = tracks;
    }
}
