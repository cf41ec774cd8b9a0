/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * RenderingControl action GetControlDeviceInfo. The device's UDN that the app passes is not sent:
 * the action takes InstanceID 0.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class GetControlDeviceInfo extends ActionCallback {
    public GetControlDeviceInfo(Service service, String udn) {
        super(service, "GetControlDeviceInfo", "InstanceID", 0);
    }
}
