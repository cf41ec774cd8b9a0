package com.galsaza.view.pagesmsccontent.pandora;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The Pandora sign-in page, written in its plainest form: its title and a back button. */
public class PandoraLoginFragment extends PlainPage {
    public PandoraLoginFragment() {
        super("Pandora");
    }
}
