package com.galsaza.api.iheartradio;

import com.galsaza.model.iheartradio.IHeartRadioUserInfo;

/** The iHeartRadio account the speaker is signed in with, kept with the play path it was read at. */
public class IHeartRadioAccountManager {
    private static final IHeartRadioAccountManager instance = new IHeartRadioAccountManager();
    public IHeartRadioUserInfo userInfo;
    public String path;

    public static IHeartRadioAccountManager getInstance() {
        return instance;
    }

    public void saveUserInfo(IHeartRadioUserInfo userInfo, String path) {
        this.userInfo = userInfo;
        this.path = path;
    }
}
