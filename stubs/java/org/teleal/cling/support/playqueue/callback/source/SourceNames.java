/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * source names the speaker knows for its queues.
 */
package org.teleal.cling.support.playqueue.callback.source;

public class SourceNames {
    /** Songs served from the phone itself, which the speaker cannot reach on its own. */
    public static String localMusic = "LocalMusic";
}
