package com.galsaza.utils;

import android.content.Context;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

public class DeviceNameUtils2 {

    /** The speaker the pages act on, or null when none is chosen. */
    public static DeviceItem getCurrentDevice(Context context) {
        return ((WAApplication) context.getApplicationContext()).currentDevice;
    }
}
