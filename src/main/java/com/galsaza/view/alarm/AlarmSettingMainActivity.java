package com.galsaza.view.alarm;

import com.galsaza.view.pagesdevcenter.PlainSettingActivity;

/** Opened from the device settings popup; written in its plainest form. */
public class AlarmSettingMainActivity extends PlainSettingActivity {
    public AlarmSettingMainActivity() {
        super("devicemanage_Alarm");
    }
}
