package com.galsaza.view.pagesmsccontent.help;

import com.galsaza.view.pagesmsccontent.PlainActivity;

/** The app's help. Written in its plainest form: its title and a back button (see PlainActivity). */
public class HelpMainActivity extends PlainActivity {
    public HelpMainActivity() {
        super("content_Help");
    }
}
