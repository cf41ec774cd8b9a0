package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.wifi;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkStepFragment;

/** The themed builds' Wi-Fi setup page after a BLE scan finds nothing, whose own code is missing: the plain step page (title and back). */
public class WifiLinkFragment extends LinkStepFragment {
    public WifiLinkFragment() {
        title = "adddevice_Wi_Fi_Setup";
    }
}
