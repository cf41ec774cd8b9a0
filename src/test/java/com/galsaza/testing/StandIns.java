package com.galsaza.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;

import standin.StandInSpeaker;
import standin.StandInTvs;

/** The stand-in speaker on the phone's Wi-Fi, and the settings that point the app at it. */
public final class StandIns {

    /** Starts the speaker and joins the phone to Wi-Fi; the app's UPnP service starts on the next idle. */
    public static StandInSpeaker speakerOnWifi() throws IOException {
        StandInSpeaker speaker = new StandInSpeaker("5e2a0c1d-stand-in", "Living Room");
        String http = speaker.start();
        System.setProperty("upnp.search.address", "127.0.0.1:" + speaker.upnp.ssdpPort());
        System.setProperty("speaker.http.port", http.substring(http.indexOf(':') + 1));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiConnected());
        joinWifi("home");
        return speaker;
    }

    /** Stops the speaker and the app's UPnP stack, which Robolectric would keep across tests. */
    public static void stop(StandInSpeaker speaker) throws IOException {
        speaker.stop();
        if (ServiceManager.upnpService != null)
            ServiceManager.upnpService.getUpnpService().f();
        ServiceManager.upnpService = null;
        WAApplication.clearDevices();
        System.clearProperty("upnp.search.address");
        System.clearProperty("speaker.http.port");
    }

    public static NetworkInfo wifiConnected() {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    public static void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The stand-in TVS server, and the setting that points the TVS SDK at it. */
    public static StandInTvs tvs() throws IOException {
        StandInTvs tvs = new StandInTvs();
        System.setProperty("tvs.address", tvs.start());
        return tvs;
    }

    public static void stop(StandInTvs tvs) {
        tvs.stop();
        System.clearProperty("tvs.address");
    }
}
