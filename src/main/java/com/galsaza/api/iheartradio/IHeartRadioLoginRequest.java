/*
 * Fetches a speaker's iHeartRadio sign-in through SpeakerAccount and turns the JSON reply into an
 * IHeartRadioUserInfo for the caller's listener. One shared instance, created when the class
 * loads, serves every caller.
 */
package com.galsaza.api.iheartradio;

import com.galsaza.api.SpeakerAccount;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.iheartradio.IHeartRadioUserInfo;

import org.json.JSONObject;

/** Asks the speaker for its iHeartRadio sign-in ({@code getUserInfo:<type>}, see SpeakerAccount). */
public class IHeartRadioLoginRequest {
    private static final IHeartRadioLoginRequest instance = new IHeartRadioLoginRequest();

    public interface UserInfoListener {
        void onSuccess(IHeartRadioUserInfo info);

        void onFailure(Throwable error);
    }

    public static IHeartRadioLoginRequest getInstance() {
        return instance;
    }

    /**
     * The command is "getUserInfo:" followed by type, so type "x" sends "getUserInfo:x" to the
     * given device.
     */
    public void getUserInfo(DeviceItem device, String type, final UserInfoListener listener) {
        SpeakerAccount.ask(device, "getUserInfo:" + type, new SpeakerAccount.Answer() {
            @Override
            public void onSuccess(JSONObject reply) {
                IHeartRadioUserInfo info = new IHeartRadioUserInfo();
                // optString yields "" for any key the reply lacks, so every field here is non-null
                // even when the reply is partial.
                info.msg = reply.optString("msg");
                info.name = reply.optString("name");
                info.sessionId = reply.optString("sessionId");
                info.profileId = reply.optString("profileId");
                info.customRadio = reply.optString("customRadio");
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Throwable error) {
                // Failures from the speaker request reach the listener unchanged.
                listener.onFailure(error);
            }
        });
    }
}
