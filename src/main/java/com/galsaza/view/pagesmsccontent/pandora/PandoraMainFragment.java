package com.galsaza.view.pagesmsccontent.pandora;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The Pandora page of a signed-in speaker, written in its plainest form: its title and a back button. */
public class PandoraMainFragment extends PlainPage {
    public PandoraMainFragment() {
        super("Pandora");
    }
}
