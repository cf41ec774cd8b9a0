package com.galsaza.view.pagesdevcenter;

/** Opened from the device settings popup; written in its plainest form. */
public class AliasSettingActivity extends PlainSettingActivity {
    public AliasSettingActivity() {
        super("devicemanage_Speaker_Name");
    }
}
