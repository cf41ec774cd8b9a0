package com.galsaza.view.pagesmsccontent.rhapsody;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The base of the Rhapsody pages, written in its plainest form (see PlainPage). */
public class RhapsodyBaseFragment extends PlainPage {
    protected RhapsodyBaseFragment(String title) {
        super(title);
    }

    /** True for the Rhapsody (Napster) catalogue, false for Aldi Life's. */
    public static boolean rhapsodyMode;

    public static void setRhapsodyMode(boolean mode) {
        rhapsodyMode = mode;
    }
}
