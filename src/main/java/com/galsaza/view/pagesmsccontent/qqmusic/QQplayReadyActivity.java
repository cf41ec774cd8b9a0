package com.galsaza.view.pagesmsccontent.qqmusic;

import com.galsaza.view.pagesmsccontent.PlainActivity;

/** The page before QQ Music plays on the speaker. Written in its plainest form: its title and a back button (see PlainActivity). */
public class QQplayReadyActivity extends PlainActivity {
    public QQplayReadyActivity() {
        super("QQ Music");
    }
}
