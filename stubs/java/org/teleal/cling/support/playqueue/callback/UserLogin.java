/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * PlayQueue action UserLogin.
 */
package org.teleal.cling.support.playqueue.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public class UserLogin extends ActionCallback {
    public UserLogin(Service service, String userName, String password, String prodSerial, String reserved, String type) {
        super(service, "UserLogin", "UserName", userName, "PassWord", password, "ProdSerial", prodSerial, "Reserved", reserved, "Type", type);
    }
}
