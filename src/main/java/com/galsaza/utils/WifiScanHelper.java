package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.DeviceItem;
import com.wiimusoftapsdklibrary.WifiConfigUtils;

import java.util.List;

/** The networks the phone sees, and taking the phone back to a speaker's own network. */
public class WifiScanHelper {

    /** How going back to the speaker's network ended. */
    public interface ScanListener {
        void onDisconnected(DeviceItem device);

        void onConnected(DeviceItem device);

        void onRejected(DeviceItem device);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanListener listener;
    private boolean enabled = true;

    public WifiScanHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The phone's scan result of the SSID, or null. */
    public ScanResult findScanResult(String ssid) {
        List<ScanResult> results = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults();
        if (results != null)
            for (ScanResult result : results)
                if (ssid != null && ssid.equals(result.SSID))
                    return result;
        return null;
    }

    /** Whether the phone is on the network of the SSID. */
    public static boolean isConnected(Context context, String ssid) {
        return ssid != null && ssid.equals(WifiUtils.formatSsid(WifiUtils.getCurrentSsid()));
    }

    /** Whether the helper keeps scanning while it waits (false: it only waits for the join). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Joins the phone to the speaker's own network (device.ssid): the listener hears onConnected
     * once on it, onRejected if the phone has no such network, onDisconnected after 20 s without it.
     */
    public void connectDevice(final DeviceItem device) {
        WifiConfigHelper helper = new WifiConfigHelper(context);
        WifiConfiguration config = WifiConfigUtils.findConfiguration(context, device.ssid);
        ScanResult result = findScanResult(device.ssid);
        if (config == null && result == null) {
            if (listener != null) listener.onRejected(device);
            return;
        }
        if (config != null)
            helper.connect(config);
        else
            helper.addNetwork(helper.createConfiguration(device.ssid, "", WifiConfigUtils.getSecurity(result)));
        final long end = System.currentTimeMillis() + 20000;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (enabled)
                    ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).startScan();
                if (isConnected(context, device.ssid)) {
                    if (listener != null) listener.onConnected(device);
                } else if (System.currentTimeMillis() > end) {
                    if (listener != null) listener.onDisconnected(device);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }
}
