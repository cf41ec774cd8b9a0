package com.galsaza.view.pagesdevconfig;

import com.galsaza.view.pagesdevcenter.PlainSettingActivity;

/** Opened from the device settings popup; written in its plainest form. */
public class AboutDeviceActivity extends PlainSettingActivity {
    public AboutDeviceActivity() {
        super("devicemanage_About");
    }
}
