/*
 * Holds the signed-in Rhapsody user together with the uuid and type given with it. One instance,
 * created when the class loads, is shared by every caller.
 */
package com.galsaza.api.rhapsody;

import com.galsaza.model.rhapsody.RhapsodyUserInfo;

/** The rhapsody account the speaker is signed in with. */
public class RhapsodyAccountManager {
    private static final RhapsodyAccountManager instance = new RhapsodyAccountManager();
    public RhapsodyUserInfo userInfo;
    public String uuid, type;

    public static RhapsodyAccountManager getInstance() {
        return instance;
    }

    public void saveUserInfo(RhapsodyUserInfo userInfo, String uuid, String type) {
        this.userInfo = userInfo;
        this.uuid = uuid;
        this.type = type;
    }
}
