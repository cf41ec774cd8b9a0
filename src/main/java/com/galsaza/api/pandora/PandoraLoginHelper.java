/*
 * Asks the app's current speaker for its Pandora sign-in and reports it to a
 * ServiceManager.PandoraListener as a PandoraLoginInfo. Request failures pass through unchanged.
 */
package com.galsaza.api.pandora;

import com.galsaza.api.SpeakerAccount;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceManager;

import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.model.PandoraLoginInfo;

/** Asks the current speaker for its Pandora sign-in ({@code getLoginInfo:Pandora}, see SpeakerAccount). */
public class PandoraLoginHelper {

    public void getLoginInfo(final ServiceManager.PandoraListener listener) {
        SpeakerAccount.ask(WAApplication.instance.currentDevice, "getLoginInfo:Pandora", new SpeakerAccount.Answer() {
            @Override
            public void onSuccess(JSONObject reply) {
                // The signed-in flag is true only when msg is exactly "login". A missing msg reads
                // as "" and so counts as signed out, and a missing s, t or a reads as "".
                listener.onSuccess(new PandoraLoginInfo("login".equals(reply.optString("msg")), reply.optString("s"),
                        reply.optString("t"), reply.optString("a")));
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(error);
            }
        });
    }
}
