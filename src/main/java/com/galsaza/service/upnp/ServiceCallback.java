package com.galsaza.service.upnp;

import java.util.Map;

/** The outcome of a UPnP service call: the action's output arguments, or what went wrong. */
public interface ServiceCallback {
    void onSuccess(Map values);

    void onFailure(Throwable e);
}
