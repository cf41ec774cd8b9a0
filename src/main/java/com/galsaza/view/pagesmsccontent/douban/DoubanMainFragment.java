package com.galsaza.view.pagesmsccontent.douban;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** The Douban FM page of a signed-in speaker, in its plainest form: its title and a back button; it keeps the sign-in it is handed. */
public class DoubanMainFragment extends PlainPage {
    public DoubanMainFragment() {
        super("Douban FM");
    }

    public org.teleal.cling.support.playqueue.callback.browsequeue.model.DoubanLoginInfo loginInfo;

    public void setLoginInfo(org.teleal.cling.support.playqueue.callback.browsequeue.model.DoubanLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
