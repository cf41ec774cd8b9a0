/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * RenderingControl action SetVolume.
 */
package org.teleal.cling.support.renderingcontrol.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class SetVolume extends ActionCallback {
    public SetVolume(Service service, long volume) {
        super(service, "SetVolume", "InstanceID", 0, "Channel", "Master", "DesiredVolume", volume);
    }
}
