/*
 * Converts dp to pixels by display density, rounded: 10 dp at 2.75 gives 28.
 */
package com.galsaza.utils;

import com.galsaza.app.WAApplication;

public class DensityUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * WAApplication.instance.getResources().getDisplayMetrics().density);
    }
}
