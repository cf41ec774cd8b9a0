package com.galsaza.view.pagesmsccontent.radiode;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** Written in its plainest form: its title and a back button (see PlainPage). */
public class RadioDeMainFragment extends PlainPage {
    public RadioDeMainFragment() {
        super("radio.de");
    }
}
