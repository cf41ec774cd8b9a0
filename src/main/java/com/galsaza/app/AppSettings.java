package com.galsaza.app;

import android.app.Activity;

/** App-wide moves between screens. */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    /** Back to the main screen: the setup activity ends, the main screen is under it. */
    public void backToMain(Activity activity) {
        if (activity != null) activity.finish();
    }
}
