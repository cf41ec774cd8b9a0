package com.galsaza.app;

import android.app.Application;
import android.content.Context;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;

public class WAApplication extends Application {

    public static WAApplication instance;
    public static Context context;

    /** The speaker the pages act on. */
    public DeviceItem currentDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
    }

    /** Forgets every found speaker, as when the phone joins another network. */
    public static void clearDevices() {
        DeviceManager.getInstance().getDevices().clear();
        if (instance != null) {
            instance.currentDevice = null;
        }
    }
}
