package com.galsaza.view.pagesdevcenter;

/** Opened from the device settings popup; written in its plainest form. */
public class ChangeColorActivity extends PlainSettingActivity {
    public ChangeColorActivity() {
        super("devicemanage_Change_Color");
    }
}
