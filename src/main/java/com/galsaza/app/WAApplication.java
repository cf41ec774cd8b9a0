package com.galsaza.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.menu.PlayModeManager;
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
        resources = getResources();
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

    /**
     * Shows or hides the app's one progress dialog over the activity; callable from any thread, and
     * hiding needs no activity (a page that has left its activity still hides what it showed).
     */
    public void showProgressDialog(final Activity activity, final boolean show, final String text) {
        Runnable change = new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                progressDialog = null;
                if (show && activity != null && !activity.isFinishing())
                    progressDialog = ProgressDialog.show(activity, null, text == null ? "" : text, true);
            }
        };
        if (activity != null)
            activity.runOnUiThread(change);
        else
            new android.os.Handler(android.os.Looper.getMainLooper()).post(change);
    }

    /** Another name of showProgressDialog. */
    public void showLoading(Activity activity, boolean show, String text) {
        showProgressDialog(activity, show, text);
    }

    /** Forgets every found speaker, as when the phone joins another network. */
    public static void clearDevices() {
        DeviceManager.getInstance().getDevices().clear();
        if (instance != null) {
            instance.currentDevice = null;
            instance.deviceItem = null;
        }
        PlayModeManager.getInstance().deviceChanged();
    }

    // The other names of the progress dialog, and the message popup and toasts, for the Alexa pages
    public void showProgress(Activity activity, boolean show, String text) {
        showProgressDialog(activity, show, text);
    }

    /** Shows a message in a popup with an OK button; callable from any thread. */
    public void showAlert(final Activity activity, final boolean show, final String text) {
        if (activity == null || !show)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing())
                    new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public void showMessage(Activity activity, boolean show, String text) {
        showAlert(activity, show, text);
    }

    public void showError(Activity activity, boolean show, String text) {
        showAlert(activity, show, text);
    }

    public void showToast(Activity activity, boolean show, String text) {
        showToast(activity, show, text, -1);
    }

    /** The slide menu's name of the toast with a gravity. */
    public void showToastWithGravity(Activity activity, boolean show, String text, int gravity) {
        showToast(activity, show, text, gravity);
    }

    /** Shows a short toast, at that gravity unless it is -1; callable from any thread. */
    public void showToast(Activity activity, final boolean show, final String text, final int gravity) {
        if (activity == null || !show)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(WAApplication.this, text, Toast.LENGTH_SHORT);
                if (gravity != -1)
                    toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }

    // Setup wizard: a network's name without Android's quotes, under each name the pages call it
    public static String formatSsid(String ssid) {
        return com.galsaza.utils.WifiUtils.formatSsid(ssid);
    }

    public static String toDisplaySsid(String ssid) {
        return formatSsid(ssid);
    }

    public String getDisplaySsid(String ssid) {
        return formatSsid(ssid);
    }

    public static String stripQuotes(String ssid) {
        return formatSsid(ssid);
    }

    // Zolo setup: the speaker found on its own network
    public DeviceItem linkDevice;

    // Device settings popup: its name for the wait indicator
    public void setWaiting(Activity activity, boolean show, String text) {
        showProgressDialog(activity, show, text);
    }

    // Direct setup: the network the phone was on when the page opened; the timeout popup
    public String currentSsid;

    public void showDialog(Activity activity, boolean show, String text) {
        showAlert(activity, show, text);
    }

    /** The app's resources (the VARO setup pages read them here). */
    public static android.content.res.Resources resources;
}
