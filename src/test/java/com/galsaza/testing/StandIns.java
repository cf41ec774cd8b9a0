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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import qrom.component.push.TCMManager;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.core.NetEnvController;

import standin.StandInPush;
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
        System.setProperty("speaker.setup.address", http);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiConnected());
        joinWifi("home");
        return speaker;
    }

    /** Stops the speaker and the app's UPnP stack, which Robolectric would keep across tests. */
    public static void stop(StandInSpeaker speaker) throws IOException {
        speaker.stop();
        if (ServiceManager.upnpService != null)
            ServiceManager.upnpService.getUpnpService().shutdown();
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

    /**
     * The stand-in push server and the setting that points the push service at it; the push
     * component (whose stores Robolectric would keep from an earlier test) is not started yet.
     */
    public static StandInPush push() throws IOException {
        if (TCMManager.getInitedInstance() != null)
            TCMManager.getInitedInstance().release();
        for (Class<?> store : new Class<?>[] { NetEnvController.class, UserInfo.class, NetSceneIpInfo.class })
            ReflectionHelpers.setStaticField(store, "instance", null);
        StandInPush push = new StandInPush();
        System.setProperty("tcm.push.address", push.start());
        return push;
    }

    public static void stop(StandInPush push) throws IOException {
        push.stop();
        System.clearProperty("tcm.push.address");
        if (TCMManager.getInitedInstance() != null)
            TCMManager.getInitedInstance().release();
    }
}
