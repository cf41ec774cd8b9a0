package com.galsaza.view.pagesmsccontent.qobuz;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The base of the Qobuz pages, written in its plainest form (see PlainPage). */
public class QobuzBaseFragment extends PlainPage {
    protected QobuzBaseFragment(String title) {
        super(title);
    }
}
