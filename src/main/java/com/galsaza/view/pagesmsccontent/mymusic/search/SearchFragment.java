package com.galsaza.view.pagesmsccontent.mymusic.search;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The search page, written in its plainest form: its title and a back button. */
public class SearchFragment extends PlainPage {
    public SearchFragment() {
        super("content_Search");
    }
}
