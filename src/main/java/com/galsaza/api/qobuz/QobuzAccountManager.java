package com.galsaza.api.qobuz;

import com.galsaza.model.qobuz.QobuzUserInfo;

/** The qobuz account the speaker is signed in with. */
public class QobuzAccountManager {
    private static final QobuzAccountManager instance = new QobuzAccountManager();
    public QobuzUserInfo userInfo;

    public static QobuzAccountManager getInstance() {
        return instance;
    }

    public void setUserInfo(QobuzUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
