package com.galsaza.view.pagesdevconfig.bt_transmitter;

import com.galsaza.view.pagesdevcenter.PlainSettingActivity;

/** Opened from the device settings popup; written in its plainest form. */
public class BTSpeakersSettingActivity extends PlainSettingActivity {
    public BTSpeakersSettingActivity() {
        super("devicelist_Bluetooth_Setting");
    }
}
