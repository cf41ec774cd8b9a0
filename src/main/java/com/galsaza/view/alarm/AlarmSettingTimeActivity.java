package com.galsaza.view.alarm;

import com.galsaza.view.pagesdevcenter.PlainSettingActivity;

/** Opened from the device settings popup; written in its plainest form. */
public class AlarmSettingTimeActivity extends PlainSettingActivity {
    public AlarmSettingTimeActivity() {
        super("devicemanage_Alarm_Time");
    }
}
