package com.galsaza.view.pagesdevcenter;

/** Opened from the device settings popup; written in its plainest form. */
public class BassTrebleActivity extends PlainSettingActivity {
    public BassTrebleActivity() {
        super("devicemanage_Bass_Treble");
    }
}
