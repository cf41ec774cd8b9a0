/*
 * Answers screen questions from the application's resources: tablet width, aspect ratio and layout
 * direction.
 */
package com.galsaza.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

import com.galsaza.app.WAApplication;

/** What kind of screen the phone has. */
public class DeviceUtils {

    private static Configuration config() {
        return WAApplication.instance.getResources().getConfiguration();
    }

    public static boolean isTablet() {
        // smallestScreenWidthDp ignores rotation, so the answer is the same in both orientations.
        return config().smallestScreenWidthDp >= 600;
    }

    /** Taller than 16:9. */
    public static boolean isTallScreen() {
        DisplayMetrics m = WAApplication.instance.getResources().getDisplayMetrics();
        // Cross-multiplies instead of dividing: 2400x1080 gives 21600 > 17280, so true; exactly
        // 16:9 gives false.
        return Math.max(m.heightPixels, m.widthPixels) * 9 > Math.min(m.heightPixels, m.widthPixels) * 16;
    }

    public static boolean isRightToLeft() {
        return config().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
