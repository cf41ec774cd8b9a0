/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action SetQueueLoopMode.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class SetQueueLoopMode extends ActionCallback {
    public SetQueueLoopMode(Service service, int loopMode) {
        super(service, "SetQueueLoopMode", "LoopMode", loopMode);
    }
}
