package com.galsaza.view.pagesmsccontent.douban;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The Douban FM sign-in page, written in its plainest form: its title and a back button. */
public class DoubanLoginFragment extends PlainPage {
    public DoubanLoginFragment() {
        super("Douban FM");
    }
}
