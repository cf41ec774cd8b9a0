/*
 * Stand-in for the vendor's SmartLink sender (obfuscated class "a"): it sends the router's name and
 * password over the phone's Wi-Fi radio to a speaker in setup mode, a device's radio part, so a plain
 * stand-in with the members the app calls: made with a context, released with release().
 */
package com.androidwiimusdk.library.smartlinkver2;

import android.content.Context;

public class SmartLinkManager {
    private Context context;

    public SmartLinkManager(Context context) {
        this.context = context;
    }

    /** Stops sending and lets go of the context. */
    public void release() {
        context = null;
    }
}
