package com.galsaza.view.pagesmsccontent.qingtingfm;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** Written in its plainest form: its title and a back button (see PlainPage). */
public class QingtingMainFragment extends PlainPage {
    public QingtingMainFragment() {
        super("Qingting FM");
    }
}
