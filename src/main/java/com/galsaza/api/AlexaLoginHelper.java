package com.galsaza.api;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.WifiAp;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;

import java.net.URLEncoder;

/**
 * The speaker's router setup while the phone is on its own network (the direct setup): join this
 * router, and how joining goes. Each command is named after its method.
 */
public class AlexaLoginHelper {

    private static void send(String ip, String command, EmptyCallback callback) {
        DeviceItem device = new DeviceItem();
        device.ip = ip;
        OkHttpHelper.getClient(device).getAsync(CommandUrls.paramUrl(device, command), callback);
    }

    /** Tells the speaker to join the router with the password; an answer other than OK is a failure. */
    public static void setRouterConnect(String ip, WifiAp ap, String password, final EmptyCallback callback) {
        try {
            send(ip, "setRouterConnect:" + URLEncoder.encode(ap.ssid, "UTF-8") + ":" + URLEncoder.encode(password == null ? "" : password, "UTF-8"), new EmptyCallback() {
                @Override
                public void onSuccess(Object response) {
                    if ("OK".equals(((ApiResponse) response).text))
                        callback.onSuccess(response);
                    else
                        callback.onFailure(new Exception(((ApiResponse) response).text));
                }

                @Override
                public void onFailure(Exception error) {
                    callback.onFailure(error);
                }
            });
        } catch (java.io.UnsupportedEncodingException e) {
            callback.onFailure(e);
        }
    }

    /** How joining the router goes, in the ApiResponse text: OK, PAIRFAIL, or anything else while it tries. */
    public static void getConnectState(String ip, EmptyCallback callback) {
        send(ip, "getConnectState", callback);
    }
}
