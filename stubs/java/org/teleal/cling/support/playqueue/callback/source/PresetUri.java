/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * address a preset is played from again.
 */
package org.teleal.cling.support.playqueue.callback.source;

import com.galsaza.model.MusicItem;

import org.teleal.cling.support.playqueue.callback.TrackUri;

public class PresetUri {
    /** A radio's own stream; other tracks stay in the preset's queue, so they need none. */
    public static String of(MusicItem track, boolean radio) {
        return radio ? TrackUri.Encoder.encode(track.playUri) : "";
    }
}
