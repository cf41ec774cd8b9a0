/*
 * Switches the UPnP router on and off as Wi-Fi connectivity changes, and clears the application's
 * known devices when the network actually changes. The constructor enables the router at once if
 * Wi-Fi is already connected or the app runs on the emulator; after that, wifiReceiver turns
 * broadcasts into enable and disable calls. enable compares the current SSID with lastSsid to
 * decide whether to keep the devices. disable turns the router off at once and schedules a device
 * clear 10 seconds later, which a reconnect to the same SSID cancels by resetting
 * disconnectPending. lastSsid, disconnectPending and disconnectTimer are shared by these paths and
 * are changed under writeLock.
 */
package org.teleal.cling.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.applog.AppLog;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.protocol.DiscoveredDeviceCache;
import org.teleal.cling.transport.spi.InitializationException;

public class AndroidWifiRouter extends org.teleal.cling.transport.SwitchableRouterImpl {

    /**
     * The logger is named after the Router interface, so its messages appear under that name and
     * not under this class.
     */
    private static Logger logger = Logger.getLogger(org.teleal.cling.transport.Router.class.getName());
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    public AndroidWifiRouter(UpnpServiceConfiguration configuration, org.teleal.cling.protocol.ProtocolFactory protocolFactory, WifiManager wifiManager, ConnectivityManager connectivityManager) {
        super(configuration, protocolFactory);
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        // The overridden enable runs from here. lastSsid is still null at this point, so the first
        // connected SSID is stored and no devices are cleared.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() || org.teleal.cling.model.ModelUtil.ANDROID_EMULATOR) {
            logger.info("WiFi is enabled (or running on Android emulator), starting router immediately");
            enable();
        }
    }

    /**
     * Holds the SSID recorded at the last enable; it stays null until the first enable.
     */
    private String lastSsid = null;
    /**
     * True from a disable until the next enable. The scheduled task clears devices only while it
     * is still true, and while it is true further disable calls return early.
     */
    private boolean disconnectPending = false;
    /**
     * Keeps the latest timer so that the next disable can cancel it; each disable creates a new
     * Timer with its own thread.
     */
    private Timer disconnectTimer = null;

    /**
     * A Wi-Fi-disabled state and a DISCONNECTED network state both go to disable(), and CONNECTED
     * goes to enable(). All other states and actions are ignored.
     */
    final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null || intent.getAction() == null)
                return;

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Only WIFI_STATE_DISABLED is acted on; enabling happens later, when the network
                // CONNECTED broadcast arrives.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (state) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        disable();
                        break;
                }
            }

            // Checked independently of the block above; an intent carries one action, so at most
            // one of the two blocks applies.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra != null) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    // Intermediate states such as CONNECTING do nothing, so the router keeps its
                    // current state.
                    if (state == NetworkInfo.State.CONNECTED)
                        AndroidWifiRouter.this.enable();
                    else if (state == NetworkInfo.State.DISCONNECTED)
                        AndroidWifiRouter.this.disable();
                }
            }
        }
    };

    public BroadcastReceiver getWifiReceiver() {
        return wifiReceiver;
    }

    protected WifiManager getWifiManager() {
        return wifiManager;
    }

    protected ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    /**
     * Wrapped in lock(this.writeLock) and unlock(this.writeLock); the finally makes sure unlock runs
     * even if super.enable() or a WifiManager call throws.
     */
    @Override
    public boolean enable() {
        lock(this.writeLock);

        try {
            // The result of super.enable() is returned unchanged; the SSID bookkeeping below runs
            // whether or not the router started.
            boolean result = super.enable();

            AndroidWifiRouter.this.getWifiManager().getConnectionInfo().getBSSID();
            String ssid = AndroidWifiRouter.this.getWifiManager().getConnectionInfo().getSSID();
            // wifi连接上了，router启动的时候会走到这里。
            AppLog.log("UPNP-SEARCH", "Wi-Fi Connected, SSID: " + AndroidWifiRouter.this.getWifiManager().getConnectionInfo().getSSID()
                    + " RSSI: " + AndroidWifiRouter.this.getWifiManager().getConnectionInfo().getRssi() + " preSSID: " + lastSsid);
            // Worked example: the first enable on network A stores A. A disable sets the pending
            // flag and starts the 10 s timer. An enable on A within 10 s resets the flag, so the
            // timer task does nothing. A later enable on B clears the devices at once and stores
            // B. A null SSID while lastSsid is set takes the last branch and stores null. The
            // first branch leaves disconnectPending untouched.
            if (TextUtils.isEmpty(lastSsid)) {
                lastSsid = ssid;
            } else if (ssid != null && ssid.equals(lastSsid)) {
                // 一般情先出现这个，取消延时掉线后，接着出现下面的情况，不需要去清设备。

                disconnectPending = false;

            } else {
                AppLog.log("UPNP-SEARCH", "Wi-Fi Connected, clearDevice");
                lastSsid = ssid;

                WAApplication.clearDevices();
                // 清除旧设备。
                DiscoveredDeviceCache.getInstance().clear();
                disconnectPending = false;
            }
            return result;
        } finally {
            unlock(this.writeLock);
        }
    }

    @Override
    public void handleStartFailure(InitializationException ex) {
        super.handleStartFailure(ex);
    }

    @Override
    public boolean disable() {
        lock(this.writeLock);
        try {
            // A second disable while one is pending returns false without calling super.disable()
            // and without rescheduling, so the first timer keeps its original deadline.
            if (disconnectPending)
                return false;

            disconnectPending = true;
            // Cancels a timer left over from an earlier disable that a later enable resolved,
            // which stops that timer's thread.
            if (disconnectTimer != null) {
                disconnectTimer.cancel();
            }
            disconnectTimer = new Timer();

            // The task runs on the Timer's own thread 10000 ms later, outside writeLock. It clears
            // the same two stores as the SSID-change branch of enable.
            disconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (disconnectPending) {
                        AppLog.log("UPNP-SEARCH", "disable after 10s clearDevice");

                        WAApplication.clearDevices();

                        // 清除旧设备。
                        DiscoveredDeviceCache.getInstance().clear();
                    }
                }
            }, 10000);
            // super.disable() still runs immediately; only the device clearing is delayed.
            return super.disable();
        } finally {
            unlock(this.writeLock);
        }
    }

    @Override
    protected int getLockTimeoutMillis() {
        return 10000;
    }

}
