/*
 * Looks up a speaker by uuid in DeviceManager and sends it "getUserInfo:" plus type through
 * SpeakerAccount. The reply's msg and name reach the listener as a RhapsodyUserInfo.
 */
package com.galsaza.api.rhapsody;

import com.galsaza.api.SpeakerAccount;
import com.galsaza.service.DeviceManager;
import com.galsaza.model.rhapsody.RhapsodyUserInfo;

import org.json.JSONObject;

/** Asks the speaker for its Rhapsody (Napster or Aldi Life) sign-in ({@code getUserInfo:<type>}, see SpeakerAccount). */
public class RhapsodyLoginRequest {
    private static final RhapsodyLoginRequest instance = new RhapsodyLoginRequest();

    public interface UserInfoListener {
        void onSuccess(RhapsodyUserInfo info);

        void onFailure(Throwable error);
    }

    public static RhapsodyLoginRequest getInstance() {
        return instance;
    }

    /**
     * For uuid "u1" and type "t", the device DeviceManager returns for "u1" receives
     * "getUserInfo:t". The lookup runs on every call.
     */
    public void getUserInfo(String uuid, String type, final UserInfoListener listener) {
        SpeakerAccount.ask(DeviceManager.getInstance().getDevice(uuid), "getUserInfo:" + type, new SpeakerAccount.Answer() {
            @Override
            public void onSuccess(JSONObject reply) {
                RhapsodyUserInfo info = new RhapsodyUserInfo();
                // optString turns absent keys into "", so both fields are never null.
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
