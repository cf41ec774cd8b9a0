package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.DeviceConfigFragment;

/**
 * The config page after the drop-mode WPS page (its code is missing): written in its plainest form,
 * the device-config wait, ending in this flow's success or failure page.
 */
public class WpsNextStepFragment extends DeviceConfigFragment {
    @Override
    protected void onFound(LinkDeviceAddActivity activity) {
        activity.showFragment(new ConnectSuccessFragment(), false);
    }

    @Override
    protected void onTimeout(LinkDeviceAddActivity activity) {
        activity.showFragment(new ConnectFailedFragment(), false);
    }
}
