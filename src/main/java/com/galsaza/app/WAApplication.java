package com.galsaza.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlaybackController;
import com.galsaza.service.ServiceManager;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.model.meta.Device;

public class WAApplication extends Application {

    public static WAApplication instance;
    public static Context context;

    /** The speaker the pages act on. */
    public DeviceItem currentDevice;
    public int screenWidth;

    /** Other names, as the QQ FM pages call them: app is instance; deviceItem is kept as currentDevice. */
    public static WAApplication app;
    public DeviceItem deviceItem;

    private final PlaybackController playbackController = new PlaybackController();
    private final ServiceManager serviceManager = new ServiceManager();
    private ProgressDialog progressDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = this;
        context = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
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

    public PlaybackController getPlayController() {
        return playbackController;
    }

    public PlaybackController getPlaybackController() {
        return getPlayController();
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    /** Shows or hides the app's one progress dialog over the activity; callable from any thread. */
    public void showProgressDialog(final Activity activity, final boolean show, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
                if (show && !activity.isFinishing())
                    progressDialog = ProgressDialog.show(activity, null, text == null ? "" : text, true);
            }
        });
    }

    /** Another name of showProgressDialog. */
    public void showLoading(Activity activity, boolean show, String text) {
        showProgressDialog(activity, show, text);
    }

    /** Shows the text briefly over the activity; callable from any thread. */
    public void showToast(final Activity activity, boolean show, final String text) {
        if (show && activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(activity, text, android.widget.Toast.LENGTH_SHORT).show();
                }
            });
    }

    /** Forgets every found speaker, as when the phone joins another network. */
    public static void clearDevices() {
        DeviceManager.getInstance().getDevices().clear();
        if (instance != null) {
            instance.currentDevice = null;
            instance.deviceItem = null;
        }
    }
}
