/*
 * Signs a user in through WeChat or QQ, turns the platform's code or tokens into a TVS account,
 * and keeps each platform's tokens in its own private preferences file. Every TVS server call goes
 * through send, which posts the encoded packet with OkHttp. On the main thread it then clears that
 * operation's slot in CommOpManager, lets the Reply's dispatch read the bytes, and hands the code
 * and a CommOpInfo to done. Sign-in replies end in authorized, which tells the AuthorizeListener;
 * Binding replies tell the BindingListener. getInstance must run first, since it builds the
 * singleton along with its WeChat and QQ clients.
 */
package com.tencent.ai.tvs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.comm.CommOpManager;
import com.tencent.ai.tvs.comm.ECommOp;
import com.tencent.ai.tvs.devrelation.DevRelationManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import qrom.component.push.TCMManager;

/**
 * The TVS SDK's entry: signs in with WeChat or QQ, keeps the tokens, and sends the WUP calls (one
 * packet posted to the TVS server, whose answer WupDataFactory reads) on a worker thread, telling
 * the listeners on the main thread with the call's type code (0 is success).
 */
public class LoginProxy {
    /** The TVS WUP server; the setting tvs.address (host:port) points runs and tests at a stand-in. */
    static final String WUP_ADDRESS = "http://wup.example/";
    /**
     * Built once, inside the synchronized getInstance; later calls only swap its context.
     */
    private static LoginProxy instance;

    /**
     * Replaced by each getInstance call, and used by saveLoginInfo to reach the preferences.
     */
    private Context context;
    /**
     * send posts every answer here, so dispatch, done and both listeners run on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Both clients are made once, with the first call's app ids; ids passed to later getInstance
     * calls never reach them.
     */
    private final IWXAPI wxApi;
    private final Tencent tencent;
    private Activity ownActivity;
    /**
     * When a listener is null, authorized and Binding.done return early and that outcome is
     * dropped.
     */
    private AuthorizeListener authorizeListener;
    private BindingListener bindingListener;

    /**
     * Keeps the application context rather than the caller's, since the singleton outlives any one
     * screen.
     */
    private LoginProxy(String wxAppId, String qqAppId, Context context) {
        this.context = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this.context, wxAppId, true);
        tencent = Tencent.createInstance(qqAppId, this.context);
        // The QQ app id is recorded unconditionally here, whereas getInstance sets the WeChat id
        // only when it is non-empty.
        QQOpenInfoManager.getInstance().appId = qqAppId;
    }

    /** The one proxy; a non-empty WeChat app id given here is the one requests carry. */
    public static synchronized LoginProxy getInstance(String wxAppId, String qqAppId, Context context) {
        if (instance == null)
            instance = new LoginProxy(wxAppId, qqAppId, context);
        // Runs on every call, not just the first, so the latest caller's application context is
        // the one used.
        instance.context = context.getApplicationContext();
        // An empty WeChat id leaves whatever id was recorded earlier.
        if (!TextUtils.isEmpty(wxAppId))
            WxInfoManager.getInstance().appId = wxAppId;
        // The push component, which brings the TVS pushes to PushMsgReceiver, starts with the SDK (once).
        TCMManager.initInstance(instance.context);
        return instance;
    }

    /**
     * Returns the same singleton; there is no separate web instance.
     */
    public static LoginProxy getWebInstance(String wxAppId, String qqAppId, Context context) {
        return getInstance(wxAppId, qqAppId, context);
    }

    /** A TVS address, or the stand-in's when the setting tvs.address names one. */
    public static String address(String url) {
        String standIn = System.getProperty("tvs.address");
        return standIn == null ? url : url.replaceFirst("^\\w+://[^/]+", "http://" + standIn);
    }

    public LoginInfoManager getInfoManager(ELoginPlatform platform) {
        // Any platform other than WX, null included, maps to the QQ manager.
        return platform == ELoginPlatform.WX ? WxInfoManager.getInstance() : QQOpenInfoManager.getInstance();
    }

    public void setOwnActivity(Activity activity) {
        ownActivity = activity;
    }

    /** The SDK's screen that set itself last. */
    public Activity getOwnActivity() {
        return ownActivity;
    }

    public void setAuthorizeListener(AuthorizeListener listener) {
        authorizeListener = listener;
    }

    public void setBindingListener(BindingListener listener) {
        bindingListener = listener;
    }

    /** The server address is read on each call, so there is nothing to set up. */
    public void initNetEnv() {
    }

    public boolean isWXAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isWXAppSupportAPI() {
        // True only when the installed WeChat reports an API level at least the one needed for
        // open ids.
        return wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.OPENID_SUPPORTED_SDK_INT;
    }

    // ---- tokens, kept per platform ----

    private SharedPreferences prefs(Context context, ELoginPlatform platform) {
        // The enum name is part of the file name, so WX and QQOpen use separate files,
        // tvs_login_WX and tvs_login_QQOpen.
        return context.getSharedPreferences("tvs_login_" + platform, Context.MODE_PRIVATE);
    }

    private void saveLoginInfo(ELoginPlatform platform) {
        LoginInfoManager info = getInfoManager(platform);
        // Copies the five in-memory fields of that platform's manager; apply writes to disk
        // asynchronously.
        prefs(context, platform).edit().putString("openID", info.openID).putString("accessToken", info.accessToken)
                .putString("refreshToken", info.refreshToken).putString("tvsID", info.tvsID)
                .putLong("expireTime", info.expireTime).apply();
    }

    public void readLoginInfo(Context context, ELoginPlatform platform) {
        // Overwrites all five fields; missing keys give "" and 0, so reading before any save
        // clears the tokens held in memory.
        SharedPreferences prefs = prefs(context, platform);
        LoginInfoManager info = getInfoManager(platform);
        info.openID = prefs.getString("openID", "");
        info.accessToken = prefs.getString("accessToken", "");
        info.refreshToken = prefs.getString("refreshToken", "");
        info.tvsID = prefs.getString("tvsID", "");
        info.expireTime = prefs.getLong("expireTime", 0);
    }

    public boolean isTokenExist(ELoginPlatform platform, Context context) {
        // Reloads from disk first, so a token that was only set in memory and never saved does not
        // count.
        readLoginInfo(context, platform);
        return !TextUtils.isEmpty(getInfoManager(platform).accessToken);
    }

    public void clearToken(ELoginPlatform platform, Context context) {
        // Clears both the file and the in-memory fields, so a later readLoginInfo cannot bring the
        // old tokens back.
        prefs(context, platform).edit().clear().apply();
        LoginInfoManager info = getInfoManager(platform);
        info.openID = info.accessToken = info.refreshToken = info.tvsID = "";
        info.expireTime = 0;
    }

    // ---- sign-in ----

    /** WeChat: asks the WeChat app; QQ: asks QQ's authorisation screen, whose answer comes to handleQQOpenIntent. */
    public void requestLogin(ELoginPlatform platform, Activity activity) {
        // The WeChat result does not come back here; the WeChat app returns it through
        // handleWXIntent.
        if (platform == ELoginPlatform.WX) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "tvs";
            wxApi.sendReq(req);
        } else {
            // QQ's outcome reaches qqListener, either directly or through handleQQOpenIntent.
            tencent.login(activity, "all", qqListener);
        }
    }

    public void handleQQOpenIntent(int requestCode, int resultCode, Intent data) {
        // Whoever receives the QQ screen's activity result must pass it here, or qqListener never
        // hears the outcome.
        tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /** WeChat's answer, which the WeChat app hands to the app's WXEntryActivity: its code signs in. */
    public void handleWXIntent(Intent intent) {
        wxApi.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // On ERR_OK, the response is cast to SendAuth.Resp and its code signs in with no
                // DeviceManager. Any other error goes to onError with a fresh CommOpInfo (retCode
                // -1, empty message).
                if (resp.errCode == BaseResp.ErrCode.ERR_OK)
                    manageAcct(ELoginPlatform.WX, null, "LOGIN", ((SendAuth.Resp) resp).code);
                else if (authorizeListener != null && resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
                    authorizeListener.onCancel(AuthorizeListener.AUTH_TYPE);
                else if (authorizeListener != null)
                    authorizeListener.onError(AuthorizeListener.AUTH_TYPE, new CommOpInfo());
            }
        });
    }

    /** QQ's tokens get the TVS id over getQBId. */
    private final Tencent.IUiListener qqListener = new Tencent.IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The QQ response's text becomes the getQBId packet, and it is read with the same 1
            // that manageAcct passes for non-WeChat platforms.
            send(WupDataFactory.createGetQBIdUnipackage(ELoginPlatform.QQOpen, response.toString()), ECommOp.GETQBID,
                    new Reply() {
                        int dispatch(byte[] data) {
                            return WupDataFactory.dispatchQBIdResponse(data, 1);
                        }

                        void done(int ret, CommOpInfo info) {
                            // Tokens are saved only on success, but the listener is told either
                            // way as QQOPEN_TVSIDRECV_TYPE.
                            if (ret == 0)
                                saveLoginInfo(ELoginPlatform.QQOpen);
                            authorized(ret, AuthorizeListener.QQOPEN_TVSIDRECV_TYPE, info);
                        }
                    });
        }

        @Override
        public void onError(String error) {
            // QQ's error string is not passed on; the listener gets a fresh CommOpInfo.
            if (authorizeListener != null)
                authorizeListener.onError(AuthorizeListener.AUTH_TYPE, new CommOpInfo());
        }

        @Override
        public void onCancel() {
            if (authorizeListener != null)
                authorizeListener.onCancel(AuthorizeListener.AUTH_TYPE);
        }
    };

    /** A sign-in code (LOGIN) or refresh token (REFRESH) for the TVS account; WeChat's brings the TVS id and profile. */
    public void manageAcct(final ELoginPlatform platform, DeviceManager deviceManager, final String loginType, String code) {
        send(WupDataFactory.createAcctRequestPackage(platform, deviceManager, loginType, code), ECommOp.MANAGEACCT, new Reply() {
            int dispatch(byte[] data) {
                // The flag is 0 for WeChat and 1 for QQ.
                return WupDataFactory.dispatchAcctResponse(data, platform == ELoginPlatform.WX ? 0 : 1);
            }

            void done(int ret, CommOpInfo info) {
                // Saves the tokens before telling the listener, so a listener reading them from
                // disk or memory sees the new values.
                if (ret == 0)
                    saveLoginInfo(platform);
                authorized(ret, AuthorizeListener.MANAGEACCT_TYPE, info);
                // A successful LOGIN fires further events. For WeChat, onSuccess runs three times:
                // MANAGEACCT_TYPE, WX_TVSIDRECV_TYPE, then USERINFORECV_TYPE. QQ gets two, and a
                // REFRESH gets only MANAGEACCT_TYPE.
                if (ret == 0 && "LOGIN".equals(loginType)) {
                    if (platform == ELoginPlatform.WX) {
                        authorized(ret, AuthorizeListener.WX_TVSIDRECV_TYPE, info);
                        authorized(ret, AuthorizeListener.USERINFORECV_TYPE, info);
                    } else {
                        authorized(ret, AuthorizeListener.QQOPEN_TVSIDRECV_TYPE, info);
                    }
                }
            }
        });
    }

    /** Whether the server still takes the token; told as a refresh (type 1). */
    public void requestTokenVerify(ELoginPlatform platform) {
        send(WupDataFactory.createTokenVerifyUnipackage(platform), ECommOp.TOKENVERIFY, new Reply() {
            int dispatch(byte[] data) {
                return WupDataFactory.dispatchTokenVerifyResponse(data);
            }

            void done(int ret, CommOpInfo info) {
                // Success needs both a 0 code and iTokenOk equal to 1. With ret 0 and iTokenOk 0
                // the result is -1, so onError(REFRESH_TYPE) runs while info.retCode may still
                // read 0.
                authorized(ret == 0 && info.commOpExtraInfo.iTokenOk == 1 ? 0 : -1, AuthorizeListener.REFRESH_TYPE, info);
            }
        });
    }

    public void requestGetQRCodeSig() {
        send(WupDataFactory.createGetQRCodeSignatureUnipackage(), ECommOp.GETQRCODESIG, new Reply() {
            int dispatch(byte[] data) {
                return WupDataFactory.dispatchGetQRCodeSigResp(data);
            }

            void done(int ret, CommOpInfo info) {
                authorized(ret, AuthorizeListener.GETQRCODESIG_TYPE, info);
            }
        });
    }

    /** The push cards a push message names (its jsonData); the cards go to ProductManager, told as GETPUSHCARDMSG_TYPE. */
    public void requestGetPushCardMsg(ELoginPlatform platform, String jsonData) {
        ArrayList<String> ids = new ArrayList<String>();
        // The one jsonData string becomes a one-element id list.
        ids.add(jsonData);
        send(WupDataFactory.createGetPushCardRequestPackage(platform, ids), ECommOp.GETPUSHCARDMSG, new Reply() {
            int dispatch(byte[] data) {
                return WupDataFactory.dispatchGetPushCardResponse(data);
            }

            void done(int ret, CommOpInfo info) {
                authorized(ret, AuthorizeListener.GETPUSHCARDMSG_TYPE, info);
            }
        });
    }

    // ---- binding ----

    public void requestSetPushMapInfoEx(ELoginPlatform platform, PushInfoManager pushInfo, DeviceManager device) {
        // The binding calls differ only in packet, operation and dispatch; Binding.done reports
        // its fixed type to the BindingListener.
        send(WupDataFactory.createSetPushMapInfoExUnipackage(platform, pushInfo, device), ECommOp.SETPUSHMAPINFOEX,
                new Binding(BindingListener.SET_PUSH_MAP_INFOEX_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchAIPushMapInfoRespSet(data);
                    }
                });
    }

    public void requestDelPushMapInfo(ELoginPlatform platform, PushInfoManager pushInfo, DeviceManager device) {
        send(WupDataFactory.createDelPushMapInfoUnipackage(platform, pushInfo, device), ECommOp.DELPUSHMAPINFO,
                new Binding(BindingListener.DEL_PUSH_MAP_INFO_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchAIPushMapInfoRespDel(data);
                    }
                });
    }

    public void requestGetPushDeviceInfo(ELoginPlatform platform) {
        send(WupDataFactory.createGetPushDeviceInfo(platform), ECommOp.GETPUSHDEVICEINFO,
                new Binding(BindingListener.GET_PUSH_DEVICE_INFO_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchAIPushDeviceInfoResp(data);
                    }
                });
    }

    public void requestGetBoundAcctByPushInfo(ELoginPlatform platform, PushInfoManager pushInfo, DeviceManager device) {
        send(WupDataFactory.createGetBoundAcctByPushInfo(platform, pushInfo, device), ECommOp.GETBOUNDACCTBYPUSHINFO,
                new Binding(BindingListener.GET_BOUND_ACCT_BY_PUSH_INFO_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchGetBoundAcctByPushInfoResp(data);
                    }
                });
    }

    public void requestSetQRCodeState(DeviceManager device, String busName, int state) {
        send(WupDataFactory.createSetQRCodeStateReqUnipackage(device, busName, state), ECommOp.SETQRCODESTATE,
                new Binding(BindingListener.SETQRCODE_STATE_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchSetQRCodeStateResp(data);
                    }
                });
    }

    public void requestGetQRCodeStateAndAcctInfo(DeviceManager device, String busName) {
        send(WupDataFactory.createGetQRCodeStateAndAcctInfoReqUnipackage(device, busName), ECommOp.GETQRCODESTATEANDACCTINFO,
                new Binding(BindingListener.GETQRCODE_STATE_AND_ACCTINFO_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchGetQRCodeStateAndAcctInfoResp(data);
                    }
                });
    }

    public void requestAddDeviceRelation(ELoginPlatform platform, DevRelationManager relation, int addType) {
        send(WupDataFactory.createAddDeviceRelationReqUnipackage(platform, relation, addType), ECommOp.ADDDEVICERELATION,
                new Binding(BindingListener.ADD_DEV_RELATION_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchAddDeviceRelationResp(data);
                    }
                });
    }

    public void requestQueryDeviceRelation(ELoginPlatform platform, DeviceManager device, int queryType) {
        send(WupDataFactory.createQueryDeviceRelationReqUnipackage(platform, device, queryType), ECommOp.QUERYDEVICERELATION,
                new Binding(BindingListener.QUERY_DEV_RELATION_TYPE) {
                    int dispatch(byte[] data) {
                        return WupDataFactory.dispatchQueryDeviceRelationResp(data);
                    }
                });
    }

    // ---- the WUP call ----

    private abstract static class Reply {
        /** Reads the answer (an empty one when the call failed) into the SDK's state; the return code. */
        abstract int dispatch(byte[] data);

        /**
         * ret is what dispatch returned; info is the CommOpInfo that dispatch stored, or one built
         * by send.
         */
        abstract void done(int ret, CommOpInfo info);
    }

    /**
     * Not static, because done reads the proxy's current bindingListener when the answer arrives.
     */
    private abstract class Binding extends Reply {
        private final int type;

        Binding(int type) {
            this.type = type;
        }

        void done(int ret, CommOpInfo info) {
            if (bindingListener == null)
                return;
            if (ret == 0)
                bindingListener.onSuccess(type, info);
            else
                bindingListener.onError(type, info);
        }
    }

    /**
     * Reads authorizeListener when the answer arrives, so a listener set after the request still
     * hears it.
     */
    private void authorized(int ret, int type, CommOpInfo info) {
        if (authorizeListener == null)
            return;
        if (ret == 0)
            authorizeListener.onSuccess(type, info);
        else
            authorizeListener.onError(type, info);
    }

    /** Posts the packet; the answer is read and told on the main thread. */
    private void send(UniPacket packet, final ECommOp op, final Reply reply) {
        // The address is resolved on each call, so a change to tvs.address takes effect from the
        // next request.
        Request request = new Request.Builder().url(address(WUP_ADDRESS))
                .post(RequestBody.create(MediaType.parse("application/multipart-formdata"), packet.encode())).build();
        // OkHttp runs the call and both callbacks off the main thread; only answer's Runnable
        // returns to it.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches dispatch as an empty array, with the exception's text
                // as the message.
                answer(new byte[0], e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data;
                try {
                    // A non-2xx status also gives empty bytes; for a 500, dispatch reads an empty
                    // array and the text is "HTTP 500".
                    data = response.isSuccessful() ? response.body().bytes() : new byte[0];
                } catch (IOException e) {
                    answer(new byte[0], e.toString());
                    return;
                } finally {
                    // The finally block closes the response on both paths, after the body bytes
                    // are already copied.
                    response.close();
                }
                // A 2xx answer also carries "HTTP 200" as its text, but that is used only if
                // dispatch stored no info.
                answer(data, "HTTP " + response.code());
            }

            private void answer(final byte[] data, final String failure) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The old entry is removed first, so the lookup after dispatch finds only
                        // what this dispatch stored, never an earlier call's outcome for the same
                        // operation.
                        CommOpManager.getInstance().commOpInfoMap.remove(op.ordinal());
                        int ret = reply.dispatch(data);
                        CommOpInfo info = CommOpManager.getInstance().commOpInfoMap.get(op.ordinal());
                        // If dispatch stored nothing, the built info carries dispatch's code and
                        // the failure or status text.
                        if (info == null) {
                            info = new CommOpInfo();
                            info.retCode = ret;
                            info.errMsg = failure;
                        }
                        reply.done(ret, info);
                    }
                });
            }
        });
    }
}
