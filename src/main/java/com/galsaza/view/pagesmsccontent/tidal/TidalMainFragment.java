package com.galsaza.view.pagesmsccontent.tidal;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The TIDAL page, written in its plainest form: its title and a back button. */
public class TidalMainFragment extends PlainPage {
    public TidalMainFragment() {
        super("TIDAL");
    }

    /** Whether the slide menu opened it. */
    public static boolean fromMenu;
}
