/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): ANDROID_EMULATOR tells whether this
 * runs on the Android emulator, which has no Wi-Fi to watch.
 */
package org.teleal.cling.model;

public class ModelUtil {
    public static boolean ANDROID_EMULATOR = android.os.Build.PRODUCT != null && android.os.Build.PRODUCT.contains("sdk");
}
