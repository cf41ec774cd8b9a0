/*
 * Gives static lookups of the app's version name and the phone's brand, model and Android release,
 * plus a fixed platform string. When the package manager cannot find this package, the version
 * name falls back to an empty string.
 */
package com.tencent.ai.tvs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** What the user centre page is told about the app and the phone. */
public class AppInfo {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return "android";
    }
}
