/*
 * Reads the speaker's Douban FM sign-in state, stores it in DoubanAccount when the speaker is
 * signed in, and passes it to the listener either way.
 */
package com.galsaza.api.douban;

import com.galsaza.api.SpeakerAccount;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.ServiceManager;

import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.model.DoubanLoginInfo;

/** Asks the speaker for its Douban FM sign-in ({@code getLoginInfo:Douban}, see SpeakerAccount). */
public class DoubanLoginHelper {

    public void getLoginInfo(DeviceItem device, final ServiceManager.DoubanListener listener) {
        SpeakerAccount.ask(device, "getLoginInfo:Douban", new SpeakerAccount.Answer() {
            @Override
            public void onSuccess(JSONObject reply) {
                // Only an exact "login" counts as signed in; "not login" or a missing msg gives
                // false.
                DoubanLoginInfo info = new DoubanLoginInfo("login".equals(reply.optString("msg")));
                // A signed-out reply leaves any earlier DoubanAccount.loginInfo as it was.
                if (info.isLoggedIn())
                    DoubanAccount.loginInfo = info;
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(error);
            }
        });
    }
}
