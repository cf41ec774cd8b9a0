package com.galsaza.view.pagesmsccontent.dueros.action;

import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;

/** The speaker's voice-assistant sign-in state, read as the Alexa pages read it (getLoginStatus). */
public class AlexaLoginHelper {

    /** Both names of each answer are called; each caller overrides one of them. */
    public static abstract class AlexaLoginCallback {
        public void onSuccess(AlexaLoginResult result) {
        }

        public void onFailure(int code, Exception e) {
        }

        public void onResult(AlexaLoginResult result) {
        }

        public void onError(int code, Exception e) {
        }
    }

    public static void getLoginStatus(DeviceItem device, String type, final AlexaLoginCallback callback) {
        AlexaAccountHelper.getLoginStatus(device, type, new AlexaAccountHelper.AlexaLoginListener() {
            @Override
            public void onSuccess(AlexaLoginInfo info) {
                AlexaLoginResult result = new AlexaLoginResult();
                result.msg = result.status = info.msg;
                callback.onSuccess(result);
                callback.onResult(result);
            }

            @Override
            public void onFailure(int code, Exception e) {
                callback.onFailure(code, e);
                callback.onError(code, e);
            }
        });
    }
}
