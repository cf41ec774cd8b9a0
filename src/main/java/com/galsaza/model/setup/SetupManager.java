package com.galsaza.model.setup;

import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

/** The setup wizard's picks, kept across its pages until the setup ends. */
public class SetupManager {
    private static final SetupManager instance = new SetupManager();

    public static SetupManager getInstance() {
        return instance;
    }

    /** Forgets the picks of the setup that ended. */
    public void clearSetup() {
        LinkDeviceAddActivity.selectedAp = LinkDeviceAddActivity.routerInfo = null;
        LinkDeviceAddActivity.selectedSsid = null;
        LinkDeviceAddActivity.pendingDevice = null;
        LinkDeviceAddActivity.linkSucceeded = false;
    }
}
