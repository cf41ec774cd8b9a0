package com.galsaza.action;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;

/** Asks a speaker for its status (getStatusEx); the callback gets the answer. */
public class DeviceInfoRequest {

    public static void requestInfo(String ip, EmptyCallback callback) {
        DeviceItem device = new DeviceItem();
        device.ip = ip;
        OkHttpHelper.getClient(device).getAsync(CommandUrls.statusUrl(device), callback);
    }
}
