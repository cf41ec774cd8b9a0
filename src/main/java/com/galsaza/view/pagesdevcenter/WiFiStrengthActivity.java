package com.galsaza.view.pagesdevcenter;

/** Opened from the device settings popup; written in its plainest form. */
public class WiFiStrengthActivity extends PlainSettingActivity {
    public WiFiStrengthActivity() {
        super("devicemanage_Wi_Fi_Strength");
    }
}
