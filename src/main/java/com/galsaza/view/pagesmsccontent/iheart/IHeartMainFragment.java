package com.galsaza.view.pagesmsccontent.iheart;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The older iHeartRadio page (the menu's choice without the new sign-in), in its plainest form. */
public class IHeartMainFragment extends PlainPage {
    public IHeartMainFragment() {
        super("iHeartRadio");
    }
}
