package com.tencent.ai.tvs;

import com.galsaza.testing.Wait;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcode.QRStateListener;
import com.tencent.ai.tvs.ui.UserCenterStateListener;
import com.tencent.ai.tvs.zxing.util.QRScanResultListener;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Signing in at the stand-in TVS server, and a listener that notes what the screens tell it. */
public final class Tvs {

    /** Signs in with WeChat as the stand-in's user of that code (its account is "wx-" + code). */
    public static void signIn(String code) {
        LoginProxy proxy = LoginProxy.getInstance("wx-app", "", RuntimeEnvironment.getApplication());
        proxy.setAuthorizeListener(null);
        proxy.manageAcct(ELoginPlatform.WX, null, "LOGIN", code);
        Wait.until(() -> WxInfoManager.getInstance().openID.equals("wx-" + code)
                && proxy.isTokenExist(ELoginPlatform.WX, RuntimeEnvironment.getApplication()));
    }

    public static class Told implements QRStateListener, UserCenterStateListener, QRScanResultListener {
        public final List<String> said = new CopyOnWriteArrayList<String>();

        @Override
        public void onSuccess(ELoginPlatform platform, int type, CommOpInfo info) {
            said.add("success " + platform + " " + type);
        }

        @Override
        public void onError(int type, CommOpInfo info) {
            said.add("error " + type);
        }

        @Override
        public void onSuccess(JSONObject result) {
            said.add("success " + result);
        }

        @Override
        public void onCancel(JSONObject result) {
            said.add("cancel");
        }

        /** Waits for the next thing told. */
        public String next() {
            Wait.until(() -> !said.isEmpty());
            return said.remove(0);
        }
    }
}
