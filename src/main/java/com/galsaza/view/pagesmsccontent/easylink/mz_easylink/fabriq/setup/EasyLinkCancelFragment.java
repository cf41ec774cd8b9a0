package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.setup;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The page shown when a setup is cancelled. Written in its plainest form: its title and a back button. */
public class EasyLinkCancelFragment extends PlainPage {
    public EasyLinkCancelFragment() {
        super("easylink_Setup_cancelled");
    }
}
