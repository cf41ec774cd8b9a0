/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action UserLogout.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class UserLogout extends ActionCallback {
    public UserLogout(Service service, String userName) {
        super(service, "UserLogout", "UserName", userName);
    }
}
