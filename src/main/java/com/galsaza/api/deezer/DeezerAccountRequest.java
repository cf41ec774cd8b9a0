/*
 * Turns the speaker's JSON reply about its Deezer sign-in into a DeezerUserInfo holding the msg
 * and name fields, through one shared instance.
 */
package com.galsaza.api.deezer;

import com.galsaza.api.SpeakerAccount;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerUserInfo;

import org.json.JSONObject;

/** Asks the speaker for its Deezer sign-in ({@code getUserInfo:<type>}, see SpeakerAccount). */
public class DeezerAccountRequest {
    private static final DeezerAccountRequest instance = new DeezerAccountRequest();

    public interface UserInfoListener {
        void onSuccess(DeezerUserInfo info);

        void onFailure(Throwable error);
    }

    public static DeezerAccountRequest getInstance() {
        return instance;
    }

    public void getUserInfo(String type, final UserInfoListener listener) {
        // Uses whichever speaker is current at call time; when there is none, SpeakerAccount
        // reports a failure before anything is sent.
        SpeakerAccount.ask(WAApplication.instance.currentDevice, "getUserInfo:" + type, new SpeakerAccount.Answer() {
            @Override
            public void onSuccess(JSONObject reply) {
                DeezerUserInfo info = new DeezerUserInfo();
                // optString gives an empty string for a missing key, so absent fields arrive
                // empty, not null.
                info.msg = reply.optString("msg");
                info.name = reply.optString("name");
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(error);
            }
        });
    }
}
