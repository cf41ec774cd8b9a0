/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * RenderingControl action SetChannel.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class SetChannel extends ActionCallback {
    public SetChannel(Service service, int channel) {
        super(service, "SetChannel", "InstanceID", 0, "Channel", channel);
    }
}
