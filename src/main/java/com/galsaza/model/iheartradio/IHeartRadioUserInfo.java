package com.galsaza.model.iheartradio;

/** The speaker's sign-in to the service: msg is "Auto_Define" (signed in), "not login" or "action timeout". */
public class IHeartRadioUserInfo {
    public String msg;
    public String name, sessionId, profileId, customRadio;

    @Override
    public String toString() {
        return "msg=" + msg;
    }
}
