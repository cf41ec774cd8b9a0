/*
 * Hosts the UPnP stack inside an Android Service and hands it to bound clients through a local
 * binder. onCreate builds the stack from createConfiguration and, through an overridden router
 * factory, an AndroidWifiRouter from createRouter, then registers that router's receiver for Wi-Fi
 * and connectivity broadcasts. onDestroy unregisters the same receiver and then shuts the stack
 * down. createConfiguration, createRouter and isWifiReceiverEnabled are protected hooks that a
 * subclass may override. The timeout is class-wide static state that each onCreate reads once.
 */
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import com.galsaza.app.WAApplication;

import org.applog.AppLog;
import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service
{
    /**
     * Read by every onCreate when it builds the configuration, so a new value affects only
     * services created afterwards; the default is 60.
     */
    private static int timeoutSeconds = 60;
    private static boolean timeoutOverridden = false;
    protected UpnpService upnpService;
    protected LocalBinder binder = new LocalBinder();

    /**
     * Static, so the value applies to every service instance created later; it must be called
     * before the service is created to take effect.
     */
    public static void setTimeoutSeconds(int timeout)
    {
        timeoutOverridden = true;
        timeoutSeconds = timeout;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Both system services come from the application instance rather than from this service's
        // own context.
        final WifiManager wifiManager = (WifiManager) WAApplication.instance.getSystemService("wifi");
        final ConnectivityManager connectivityManager = (ConnectivityManager) WAApplication.instance.getSystemService("connectivity");

        // The anonymous subclass only overrides createRouter; the router gets the configuration
        // back from the superclass through getConfiguration().
        this.upnpService = new UpnpServiceImpl(createConfiguration(wifiManager, timeoutSeconds))
        {
            // The router is built here so the Wi-Fi receiver can be registered with it straight
            // away. Registration needs the ModelUtil.ANDROID_EMULATOR flag to be false and
            // isWifiReceiverEnabled to return true.
            @Override
            protected org.teleal.cling.transport.Router createRouter(org.teleal.cling.protocol.ProtocolFactory protocolFactory, Registry registry)
            {
                AndroidWifiRouter router = AndroidUpnpServiceImpl.this.createRouter(getConfiguration(), protocolFactory, wifiManager, connectivityManager);

                if ((!org.teleal.cling.model.ModelUtil.ANDROID_EMULATOR) && (AndroidUpnpServiceImpl.this.isWifiReceiverEnabled()))
                {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.wifi.STATE_CHANGE");
                    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    // The receiver is registered on this service's context, so it has to be
                    // unregistered from the same service in onDestroy.
                    AndroidUpnpServiceImpl.this.registerReceiver(router.getWifiReceiver(), filter);
                }

                return router;
            }
        };
    }

    /**
     * Overridable hook; the timeout argument is the static timeoutSeconds value at the time
     * onCreate runs.
     */
    protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager, int timeoutSeconds)
    {
        return new AndroidUpnpServiceConfiguration(wifiManager, timeoutSeconds);
    }

    protected AndroidWifiRouter createRouter(UpnpServiceConfiguration configuration, org.teleal.cling.protocol.ProtocolFactory protocolFactory, WifiManager wifiManager, ConnectivityManager connectivityManager)
    {
        return new AndroidWifiRouter(configuration, protocolFactory, wifiManager, connectivityManager);
    }

    @Override
    public void onDestroy()
    {
        AppLog.log("UPNP-SEARCH", "UpnpService onDestroy");
        // Checks the same condition used at registration, so unregistering is attempted only when
        // onCreate registered the receiver. The cast expects getRouter to return the
        // AndroidWifiRouter that was built in onCreate.
        if ((!org.teleal.cling.model.ModelUtil.ANDROID_EMULATOR) && (isWifiReceiverEnabled()))
            unregisterReceiver(((AndroidWifiRouter) this.upnpService.getRouter()).getWifiReceiver());
        // Runs after the receiver is removed, so no Wi-Fi broadcast can call enable or disable on
        // the router during or after shutdown.
        this.upnpService.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Every client receives the same binder instance, and through it the same upnpService.
        return this.binder;
    }

    /**
     * Always true here; a subclass that returns false skips both registering and unregistering the
     * Wi-Fi receiver.
     */
    protected boolean isWifiReceiverEnabled()
    {
        return true;
    }

    /**
     * Each getter reads upnpService when it is called, so clients always see the stack that
     * onCreate built.
     */
    protected class LocalBinder extends Binder
            implements AndroidUpnpService
    {
        @Override
        public UpnpService getUpnpService()
        {
            return AndroidUpnpServiceImpl.this.upnpService;
        }

        @Override
        public Registry getRegistry()
        {
            return AndroidUpnpServiceImpl.this.upnpService.getRegistry();
        }

        @Override
        public ControlPoint getControlPoint()
        {
            return AndroidUpnpServiceImpl.this.upnpService.getControlPoint();
        }
    }
}
