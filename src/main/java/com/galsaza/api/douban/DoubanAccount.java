package com.galsaza.api.douban;

import org.teleal.cling.support.playqueue.callback.browsequeue.model.DoubanLoginInfo;

/** The Douban FM account the speaker is signed in with; null when none. */
public class DoubanAccount {
    public static DoubanLoginInfo loginInfo;

    public static void clear() {
        loginInfo = null;
    }
}
