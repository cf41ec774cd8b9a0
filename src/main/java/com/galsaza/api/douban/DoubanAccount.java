package com.galsaza.api.douban;

import org.teleal.cling.support.c.a.b.f.b_2;

/** The Douban FM account the speaker is signed in with; null when none. */
public class DoubanAccount {
    public static b_2 loginInfo;

    public static void clear() {
        loginInfo = null;
    }
}
