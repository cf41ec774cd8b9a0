/*
 * Decides from the current Wi-Fi access point's BSSID whether to probe a host, and records the
 * outcome in a shared static flag. probeDevice reads the connection info through the application's
 * WifiManager and compares the BSSID with four fixed prefixes. On a match it sends two DeviceApi
 * requests, each with a null second argument, then makes a blocking TCP connect attempt on port
 * 8819 whose result is only logged.
 */
package org.teleal.cling;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galsaza.api.DeviceApi;
import com.galsaza.app.WAApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.applog.AppLog;
import org.teleal.cling.model.message.IncomingDatagramMessage;

public class GalsaZaDetector {
    /**
     * Public, static and unsynchronized; each probeDevice call overwrites it, so it holds only the
     * result of the most recent check.
     */
    public static boolean detected = false;

    /**
     * Sends the status, debug and port 8819 checks to host only when the current access point's
     * BSSID matches; otherwise it just clears the flag. The answer argument is not read.
     */
    public static void probeDevice(String host, IncomingDatagramMessage answer) {
        if (isOnGalsaZaNetwork()) {
            detected = true;
            DeviceApi.getStatusEx(host, null);
            DeviceApi.getDebugInfo(host, null);
            testConnection(host, 8819);
            return;
        }
        detected = false;
    }

    // Matches the access point's BSSID against known vendor prefixes.
    private static boolean isOnGalsaZaNetwork() {
        boolean result = false;
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            // Each prefix appears with and without a leading zero on the first octet, so either
            // spelling matches. startsWith is case-sensitive, so the same prefix in uppercase hex
            // would not match.
            if ((bssid != null) && ((bssid.startsWith("00:22:6c")) || (bssid.startsWith("00:25:92")) || (bssid.startsWith("0:22:6c")) || (bssid.startsWith("0:25:92")))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Runs on the caller's thread and can block for up to 5000 ms while connecting. Any
     * IOException, including a connect timeout, counts as failure, and the outcome only reaches
     * the log.
     */
    private static void testConnection(String host, int port) {
        boolean connected;
        InetSocketAddress address = new InetSocketAddress(host, port);
        Socket socket = null;
        try {
            socket = new Socket();
            // This read timeout never comes into play because nothing is read; the connect wait is
            // bounded by the second argument to connect.
            socket.setSoTimeout(5000);
            socket.connect(address, 5000);
            connected = socket.isConnected();
        } catch (IOException ioException) {
            ioException.printStackTrace();
            connected = false;
        } finally {
            // Closing in finally releases the socket on both success and failure; a close error is
            // printed and does not change the result already decided.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        if (connected) {
            AppLog.log("UPNP-SEARCH", "Connect " + host + ":8819 Success.");
        } else {
            AppLog.log("UPNP-SEARCH", "Connect " + host + ":8819 Failed.");
        }
    }

    private static WifiInfo getWifiInfo() {
        // Resolves the Wi-Fi service through the application-wide instance, so
        // WAApplication.instance must be set before any probe runs.
        WifiManager wifiManager = (WifiManager) WAApplication.instance.getSystemService("wifi");
        return wifiManager.getConnectionInfo();
    }
}
