package com.galsaza.view.pagesdevcenter;

/** Opened from the device settings popup; written in its plainest form. */
public class ShutdownDeviceActivity extends PlainSettingActivity {
    public ShutdownDeviceActivity() {
        super("devicelist_Sleep_Timer");
    }
}
