package com.galsaza.view.pagesmsccontent.iheartradio;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The iHeartRadio sign-in page, written in its plainest form: its title and a back button. */
public class IHeartRadioLoginFragment extends PlainPage {
    public IHeartRadioLoginFragment() {
        super("iHeartRadio");
    }
}
