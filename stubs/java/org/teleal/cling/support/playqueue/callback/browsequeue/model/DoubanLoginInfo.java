/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): a
 * speaker's Douban FM sign-in as the library hands it on; isLoggedIn() tells whether the
 * speaker is signed in.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.model;

public class DoubanLoginInfo {
    private final boolean loggedIn;

    public DoubanLoginInfo(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
