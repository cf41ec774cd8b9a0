package org.teleal.cling.android;

import java.util.Observable;

/** The setup pages' name for the DeviceStatusNotifier singleton. */
public class a_2 {

    public static Observable a() {
        return DeviceStatusNotifier.getInstance();
    }
}
