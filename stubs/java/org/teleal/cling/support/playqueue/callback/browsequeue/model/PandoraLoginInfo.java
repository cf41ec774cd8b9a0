/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): a
 * speaker's Pandora sign-in as the library hands it on; isLoggedIn() tells whether the
 * speaker is signed in, s, t and a are the account values the app keeps.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.model;

public class PandoraLoginInfo {
    private final boolean loggedIn;
    public final String s, t, a;

    public PandoraLoginInfo(boolean loggedIn, String s, String t, String a) {
        this.loggedIn = loggedIn;
        this.s = s;
        this.t = t;
        this.a = a;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
