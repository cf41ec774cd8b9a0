package com.galsaza.view.pagesmsccontent.mymusic.search;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The search page of the image theme, written in its plainest form: its title and a back button. */
public class SearchTabsFragment extends PlainPage {
    public SearchTabsFragment() {
        super("content_Search");
    }
}
