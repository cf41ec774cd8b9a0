/*
 * Runs on its own thread: joins the SSID through a saved configuration if one exists, else through
 * a new one built from the scan result and the password. It then polls every 500 ms for up to 30 s
 * until both the speaker at ip is found and the phone is on that SSID. The listener is called on
 * this thread.
 */
package com.galsaza.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.wiimusoftapsdklibrary.WifiConfigUtils;

/**
 * Takes the phone to the router the speaker joined, then waits (30 s) until the speaker is found
 * there at its address.
 */
public class WifiConnectTask extends Thread {

    public interface ConnectListener {
        void onConnected(DeviceItem device);

        void onFailed();
    }

    private final Context context;
    private final String ip, ssid, password;
    private final ConnectListener listener;

    public WifiConnectTask(Context context, String ip, String ssid, String password, ConnectListener listener) {
        this.context = context.getApplicationContext();
        this.ip = ip;
        this.ssid = ssid;
        this.password = password;
        this.listener = listener;
    }

    @Override
    public void run() {
        WifiConfigHelper helper = new WifiConfigHelper(context);
        WifiConfiguration config = WifiConfigUtils.findConfiguration(context, ssid);
        ScanResult result = new WifiScanHelper(context).findScanResult(ssid);
        // When there is neither a saved configuration nor a scan result, no join is attempted, yet
        // the loop still waits out the full timeout.
        if (config != null)
            helper.connect(config);
        else if (result != null)
            helper.addNetwork(helper.createConfiguration(ssid, password, WifiConfigUtils.getSecurity(result)));
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            DeviceItem device = DeviceManager.getInstance().getDevice(ip);
            if (device != null && WifiScanHelper.isConnected(context, ssid)) {
                listener.onConnected(device);
                return;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt ends the task quietly, with neither listener method called.
                return;
            }
        }
        listener.onFailed();
    }
}
