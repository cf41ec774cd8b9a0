/*
 * Asks AlexaAccountHelper for a speaker's sign-in state and passes the answer to an
 * AlexaLoginCallback. The callback's four methods are empty, so callers override only the ones
 * they need. getLoginInfo and login both go through getLoginStatus.
 */
package com.galsaza.view.pagesmsccontent.dueros.action;

import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;

/** The speaker's voice-assistant sign-in state ("login" or "not login"), asked through AlexaAccountHelper. */
public class AlexaLoginHelper {

    public static abstract class AlexaLoginCallback {
        public void onSuccess(AlexaLoginResult result) { }
        public void onFailure(int code, Exception e) { }
        public void onResult(AlexaLoginResult result) { }
        public void onError(int code, Exception e) { }
    }

    public static void getLoginStatus(DeviceItem device, String type, final AlexaLoginCallback callback) {
        AlexaAccountHelper.getLoginStatus(device, type, new AlexaAccountHelper.AlexaLoginListener() {
            @Override
            public void onSuccess(AlexaLoginInfo info) {
                AlexaLoginResult result = new AlexaLoginResult();
                // Both fields hold info.msg, such as "login" or "not login", so callers that read
                // either one see the same text.
                result.msg = result.status = info.msg;
                callback.onSuccess(result);
                // Each answer reaches both success methods, onSuccess first. On failure, onFailure
                // runs before onError, with the same code.
                callback.onResult(result);
            }

            @Override
            public void onFailure(int code, Exception e) {
                callback.onFailure(code, e);
                callback.onError(code, e);
            }
        });
    }

    public static void getLoginInfo(DeviceItem device, String type, AlexaLoginCallback callback) { getLoginStatus(device, type, callback); }

    public static void login(DeviceItem device, String type, AlexaLoginCallback callback) {
        getLoginStatus(device, type, callback);
    }
}
