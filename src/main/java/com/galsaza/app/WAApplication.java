package com.galsaza.app;

import android.app.Application;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;

public class WAApplication extends Application {

    public static WAApplication instance;

    /** The speaker the pages act on. */
    public DeviceItem currentDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Forgets every found speaker, as when the phone joins another network. */
    public static void clearDevices() {
        DeviceManager.getInstance().getDevices().clear();
        if (instance != null) {
            instance.currentDevice = null;
        }
    }
}
