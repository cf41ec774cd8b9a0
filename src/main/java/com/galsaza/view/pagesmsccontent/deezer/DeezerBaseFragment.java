package com.galsaza.view.pagesmsccontent.deezer;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The base of the Deezer pages, written in its plainest form (see PlainPage). */
public class DeezerBaseFragment extends PlainPage {
    protected DeezerBaseFragment(String title) {
        super(title);
    }
}
