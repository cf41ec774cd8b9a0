/*
 * Requests the Qobuz sign-in from the app's current speaker with "getUserInfo:" plus the given
 * type. Only the reply's msg and name are kept, in a QobuzUserInfo for the listener.
 */
package com.galsaza.api.qobuz;

import com.galsaza.api.SpeakerAccount;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceManager;
import com.galsaza.model.qobuz.QobuzUserInfo;

import org.json.JSONObject;

/** Asks the current speaker for its Qobuz sign-in (the service manager is its UPnP side) ({@code getUserInfo:<type>}, see SpeakerAccount). */
public class QobuzLoginRequest {
    public interface UserInfoListener {
        void onSuccess(QobuzUserInfo info);

        void onFailure(Throwable error);
    }

    public static void getUserInfo(ServiceManager manager, String type, final UserInfoListener listener) {
        // The speaker is read from WAApplication.instance.currentDevice at call time, so it is
        // whichever device is current when the request starts.
        SpeakerAccount.ask(WAApplication.instance.currentDevice, "getUserInfo:" + type, new SpeakerAccount.Answer() {
            @Override
            public void onSuccess(JSONObject reply) {
                QobuzUserInfo info = new QobuzUserInfo();
                // Keys missing from the reply read as "" through optString, so msg and name are
                // never null.
                info.msg = reply.optString("msg");
                info.name = reply.optString("name");
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable error) {
                // Failures pass to the listener unchanged.
                listener.onFailure(error);
            }
        });
    }
}
