package com.galsaza.api.deezer;

import com.galsaza.model.deezer.DeezerUserInfo;

/** The deezer account the speaker is signed in with. */
public class DeezerUserManager {
    private static final DeezerUserManager instance = new DeezerUserManager();
    public DeezerUserInfo userInfo;

    public static DeezerUserManager getInstance() {
        return instance;
    }

    public void setUserInfo(DeezerUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
