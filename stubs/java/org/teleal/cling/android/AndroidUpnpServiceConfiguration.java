/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * configuration of the Android service. Answers to a search come back unicast, so the Wi-Fi
 * manager (which the library would ask for a multicast lock) is not needed.
 */
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import org.teleal.cling.UpnpServiceConfiguration;

public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {
    private final int timeoutSeconds;

    public AndroidUpnpServiceConfiguration(WifiManager wifiManager, int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }
}
