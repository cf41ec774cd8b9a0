package com.galsaza.view.pagesdevcenter;

/** Opened from the device settings popup; written in its plainest form. */
public class DeviceContentActivity extends PlainSettingActivity {
    public DeviceContentActivity() {
        super("devicemanage_Content");
    }
}
