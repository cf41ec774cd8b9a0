package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ Connect's sign-in (a sign-in service and the QQ app: outside code that can't be
 * had), with the members the SDK calls. login asks for QQ's authorisation screen for a result with
 * request code 11101, as QQ Connect does; the answer that comes back to the activity (extras
 * openid, access_token, expires_in) is handed to the listener by onActivityResultData.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appid", appId).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN)
            return false;
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("openid") == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject().put("openid", data.getStringExtra("openid"))
                    .put("access_token", data.getStringExtra("access_token"))
                    .put("expires_in", data.getLongExtra("expires_in", 0)));
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
        return true;
    }

    public interface IUiListener {
        void onComplete(Object response);

        void onError(String error);

        void onCancel();
    }
}
