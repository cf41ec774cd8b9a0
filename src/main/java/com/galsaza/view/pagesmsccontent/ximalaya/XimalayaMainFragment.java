package com.galsaza.view.pagesmsccontent.ximalaya;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** Written in its plainest form: its title and a back button (see PlainPage). */
public class XimalayaMainFragment extends PlainPage {
    public XimalayaMainFragment() {
        super("Ximalaya");
    }
}
