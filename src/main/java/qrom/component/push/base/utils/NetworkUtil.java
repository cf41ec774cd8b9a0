package qrom.component.push.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/** The phone's network as the push component sees it: type (4 Wi-Fi, 1 mobile, 0 none), APN ("Wlan" on Wi-Fi), SSID and the carrier's proxy. */
public class NetworkUtil {
    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = active(context);
        return info == null ? 0 : info.getType() == ConnectivityManager.TYPE_WIFI ? 4 : 1;
    }

    /** "Wlan" on Wi-Fi, else the APN's name in lower case (cmwap, cmnet, uniwap, ...); never null. */
    public static String getApnType() {
        Context context = ContextHolder.getInstance().getContext();
        return getNetworkType(context) == 4 ? "Wlan" : getApnName().toLowerCase(Locale.US);
    }

    public static String getApnName() {
        NetworkInfo info = active(ContextHolder.getInstance().getContext());
        return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
    }

    public static String getSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getSSID() == null ? null : info.getSSID().replace("\"", "");
    }

    /** A carrier (WAP) proxy is set on the mobile network. */
    public static boolean hasProxy() {
        return getNetworkType(ContextHolder.getInstance().getContext()) == 1 && !StringUtils.isEmpty(getProxyHost());
    }

    public static String getProxyHost() {
        return System.getProperty("http.proxyHost");
    }

    public static int getProxyPort() {
        return Integer.getInteger("http.proxyPort", 80);
    }

    /** 1 for China Telecom's WAP proxy, which takes the request as it is; 0 for the others, which take it by path and x-online-host. */
    public static int getProxyType() {
        return "ctwap".equals(getApnType()) ? 1 : 0;
    }
}
