/*
 * Signs a speaker in to TVS from the phone. clickLogin installs the TVS QR sign-in screen's
 * listeners and opens it. When the user signs in there, the account is read from the TVS SDK and
 * sent to the speaker through TencentTVSAction.setUserInfo, and the outcome is shown as a toast.
 */
package com.galsaza.view.pagesmsccontent.tencent_tvs.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.tencent_tvs.action.TencentTVSAction;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSCallbackImp;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TencentTVSDataInfo;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.qrcode.QRCodeActivity;
import com.tencent.ai.tvs.qrcode.QRCustomViewListener;
import com.tencent.ai.tvs.qrcode.QRStateListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TVS sign-in for a speaker: opens the TVS sign-in screen and, once the user has signed in,
 * hands the speaker the account. Signed in already (isLogin), it signs the speaker in anew.
 */
public class TencentTVSReadyInfoHelper {
    private final Activity activity;
    /**
     * The speaker is read from this object only when the sign-in succeeds, so a device set on it
     * before then is the one that receives the account.
     */
    private final TencentTVSDataInfo dataInfo;
    private final boolean isLogin;
    /**
     * Stays false until clickLogin has started the sign-in screen.
     */
    private boolean loginRequest;

    public TencentTVSReadyInfoHelper(Activity activity, TencentTVSDataInfo dataInfo, boolean isLogin) {
        this.activity = activity;
        this.dataInfo = dataInfo;
        this.isLogin = isLogin;
    }

    /** Whether the sign-in screen was opened. */
    public boolean getLoginRequest() {
        return loginRequest;
    }

    public void clickLogin() {
        // These listeners are static fields of QRCodeActivity, so each call replaces those of any
        // earlier sign-in.
        QRCodeActivity.mStateListener = new QRStateListener() {
            @Override
            public void onSuccess(ELoginPlatform platform, int type, CommOpInfo info) {
                // Reads the account the SDK now holds for the platform the user signed in with.
                LoginInfoManager account = LoginProxy.getInstance("", "", activity).getInfoManager(platform);
                try {
                    // The speaker gets the platform name together with the account's app id, open
                    // id, both tokens and TVS id as one JSON object.
                    TencentTVSAction.setUserInfo(dataInfo.getDeviceItem(), new JSONObject().put("platform", platform.name())
                            .put("appId", account.appId).put("openId", account.openID).put("accessToken", account.accessToken)
                            .put("refreshToken", account.refreshToken).put("tvsId", account.tvsID), new TVSCallbackImp() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The toast reports the speaker's answer, not only the phone's
                                    // sign-in.
                                    Toast.makeText(activity, R.string.tvs_login_success, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(int code, Exception e) {
                                    Toast.makeText(activity, R.string.tvs_login_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (JSONException e) {
                    // The listener method cannot throw a checked exception, so a JSON build
                    // failure is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onError(int type, CommOpInfo info) {
                // A failed sign-in on the screen ends here; nothing is sent to the speaker.
                Toast.makeText(activity, R.string.tvs_login_error, Toast.LENGTH_SHORT).show();
            }
        };
        // The page's cancel (its custom text): a tap closes the page, which sets itself as the SDK's own activity.
        QRCodeActivity.mCustomViewListener = new QRCustomViewListener() {
            @Override
            public int customViewVisibility() {
                // The custom view is shown and enabled, labelled with the platform's Cancel text.
                return View.VISIBLE;
            }

            @Override
            public boolean customViewEnabled() {
                return true;
            }

            @Override
            public CharSequence customViewText() {
                return activity.getString(android.R.string.cancel);
            }

            @Override
            public void customViewListener() {
                // Cancel closes the screen the SDK reports as its own activity.
                LoginProxy.getInstance("", "", activity).getOwnActivity().finish();
            }

            @Override
            public void customViewLongClickListener() {
            }
        };
        // The screen is given an empty bundle under "bundle".
        activity.startActivity(new Intent(activity, QRCodeActivity.class).putExtra("bundle", new Bundle()));
        // Set only after startActivity returns, so a failed start leaves it false.
        loginRequest = true;
    }
}
