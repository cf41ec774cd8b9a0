package com.galsaza.view.pagesdevcenter;

import com.galsaza.view.pagesmsccontent.PlainActivity;

/** A device setting page in its plainest form: its title and a back button; its intent keeps the extras it was handed. */
public class PlainSettingActivity extends PlainActivity {

    protected PlainSettingActivity(String titleKey) {
        super(titleKey);
    }
}
