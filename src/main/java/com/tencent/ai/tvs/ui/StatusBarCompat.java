package com.tencent.ai.tvs.ui;

import android.app.Activity;
import android.os.Build;

/** Colours the status bar where the system lets an app do so. */
public class StatusBarCompat {
    public static void compat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21)
            activity.getWindow().setStatusBarColor(color);
    }
}
