package com.galsaza.view.pagesdevcenter.local;

import com.galsaza.view.pagesmsccontent.PlainActivity;

/** The app's settings. Written in its plainest form: its title and a back button (see PlainActivity). */
public class LocalSettingActivity extends PlainActivity {
    public LocalSettingActivity() {
        super("content_Settings");
    }
}
