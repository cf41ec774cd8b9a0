/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action GetUserInfo (the login check).
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class GetUserInfo extends ActionCallback {
    public GetUserInfo(Service service, String userName) {
        super(service, "GetUserInfo", "UserName", userName);
    }
}
