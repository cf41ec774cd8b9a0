package com.galsaza.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.ServiceManager;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;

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
        bindService(new Intent(this, AndroidUpnpServiceImpl.class), upnpConnection, BIND_AUTO_CREATE);
    }

    /** Joins the UPnP service to the app: its found speakers go to the DeviceManager. */
    private final ServiceConnection upnpConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ServiceManager.upnpService = (AndroidUpnpService) binder;
            DeviceManager devices = DeviceManager.getInstance();
            ServiceManager.upnpService.getRegistry().addListener(devices);
            for (Device device : ServiceManager.upnpService.getRegistry().getDevices())
                devices.deviceAdded(ServiceManager.upnpService.getRegistry(), device);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ServiceManager.upnpService = null;
        }
    };

    /** Forgets every found speaker, as when the phone joins another network. */
    public static void clearDevices() {
        DeviceManager.getInstance().getDevices().clear();
        if (instance != null) {
            instance.currentDevice = null;
        }
    }
}
