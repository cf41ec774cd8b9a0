package com.galsaza.adapter.rhapsody;

/** The Rhapsody lists' adapter; its pages are written in their plainest form, so it keeps only the catalogue mode. */
public class RhapsodyListAdapter {
    /** True for the Rhapsody (Napster) catalogue, false for Aldi Life's. */
    public static boolean rhapsodyMode;

    public static void setRhapsodyMode(boolean mode) {
        rhapsodyMode = mode;
    }
}
