package com.galsaza.view.pagesmsccontent.tunein;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** Written in its plainest form: its title and a back button (see PlainPage). */
public class TuneInMainFragment extends PlainPage {
    public TuneInMainFragment() {
        super("TuneIn");
    }
}
