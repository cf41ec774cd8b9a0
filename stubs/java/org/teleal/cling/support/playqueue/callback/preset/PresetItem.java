/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): one
 * preset slot of the speaker's key mapping.
 */
package org.teleal.cling.support.playqueue.callback.preset;

public class PresetItem {
    /** The preset's name; blank for an empty slot. */
    public String name = "";
    /** Its picture address. */
    public String picUrl;
    /** Cleared with the name when the slot is emptied. */
    public String e;
}
