/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * description of a play queue that the app creates on the speaker.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.model;

public class QueueInfo {
    /** The queue's name. */
    public String name;
    /** The name of the source its tracks come from. */
    public String sourceName;
    /** The address the speaker can read more tracks from, or "". */
    public String searchUrl;
    /** True for a single radio station. */
    public boolean radio;
}
