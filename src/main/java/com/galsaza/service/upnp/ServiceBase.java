package com.galsaza.service.upnp;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.service.ServiceManager;

import java.util.Map;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.message.UpnpResponse;

/**
 * The base of the UPnP service classes: runs their actions on the bound UPnP service's control
 * point, and tells the caller's callback the outcome on the main thread, as the HTTP helper does.
 * A null callback drops the outcome.
 */
public class ServiceBase {

    public static void execute(ActionCallback callback) {
        ServiceManager.upnpService.getControlPoint().execute(callback);
    }

    public static void notifySuccess(final Map values, final ServiceCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onSuccess(values);
            }
        });
    }

    public static void notifyFailure(String label, UpnpResponse response, String defaultMsg, ServiceCallback callback) {
        notifyError(new Exception(label + ": " + defaultMsg), callback);
    }

    public static void notifyError(final Exception e, final ServiceCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onFailure(e);
            }
        });
    }
}
