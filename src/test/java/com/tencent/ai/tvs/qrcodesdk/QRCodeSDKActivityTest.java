/*
 * Checks QRCodeSDKActivity's OpenSDK QR sign-in by swapping the activity's private mDevOAuth for
 * the WeChat class. That class records the app id, signature and listener that auth receives and
 * answers true. The tests then call that listener as the SDK would, with a QR image, a scan or a
 * finished authorisation. They read the title view, the image view, the Tvs.Told listener and the
 * TVS accounts. setUp only creates the activity, so the swap is in place before start and resume,
 * which is when auth is expected.
 */
package com.tencent.ai.tvs.qrcodesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.tencent.ai.tvs.Tvs;
import com.tencent.ai.tvs.zxing.util.ZXingUtil;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

import standin.StandInTvs;

/**
 * The WeChat SDK QR sign-in, against the stand-in TVS server. WeChat's own QR service (which the
 * OpenSDK reaches) is played by the test: it takes the signed request and hands back the code.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeSDKActivityTest {
    private StandInTvs tvs;
    private final Tvs.Told told = new Tvs.Told();
    private final WeChat weChat = new WeChat();
    private ActivityController<QRCodeSDKActivity> controller;

    /**
     * Keeps only the last auth call. Every other IDiffDevOAuth method does nothing, so the
     * activity's stop and cleanup calls have no effect.
     */
    static class WeChat implements IDiffDevOAuth {
        String appId, signature;
        OAuthListener listener;

        public boolean auth(String appId, String scope, String nonce, String time, String signature, OAuthListener listener) {
            this.appId = appId;
            this.signature = signature;
            this.listener = listener;
            return true;
        }

        public boolean stopAuth() { return true; }
        public void addListener(OAuthListener l) { }
        public void removeListener(OAuthListener l) { }
        public void removeAllListeners() { }
        public void detach() { }
    }

    @Before
    public void setUp() throws Exception {
        tvs = StandIns.tvs();
        // The static listener is set before create, so the activity built next sees it.
        QRCodeSDKActivity.mStateListener = told;
        controller = Robolectric.buildActivity(QRCodeSDKActivity.class).create();
        // Swapped by reflection between create and start, so the activity's auth call during start
        // and resume lands on the test's object.
        ReflectionHelpers.setField(controller.get(), "mDevOAuth", weChat);
    }

    @After
    public void tearDown() {
        // Finishes the lifecycle so each test's activity is destroyed before the TVS service
        // stops.
        controller.pause().stop().destroy();
        StandIns.stop(tvs);
    }

    private String title() {
        return ((TextView) controller.get().findViewById(R.id.qrtitletextview)).getText().toString();
    }

    @Test
    public void showsTheCodeOfTheSignedRequestAndSignsInWithIt() {
        controller.start().resume();
        // auth is reached only after the activity has dealt with the TVS service (with it stopped,
        // aFailureShowsTheFailureView sees no signature), so the test waits instead of asserting
        // right after resume.
        Wait.until(() -> weChat.signature != null);
        assertEquals(QRCodeSDKActivity.WX_APPID, weChat.appId);
        assertEquals(40, weChat.signature.length());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 64 by 64 QR bitmap as PNG bytes, the form onAuthGotQrcode delivers, so the
        // activity has real image bytes to decode.
        ZXingUtil.createQRImage("wechat-qr", 64, 64).compress(Bitmap.CompressFormat.PNG, 100, png);
        weChat.listener.onAuthGotQrcode("", png.toByteArray());
        ImageView qr = controller.get().findViewById(R.id.qrimageview);
        // The image is set asynchronously; a BitmapDrawable in the view shows that the bytes were
        // decoded and shown.
        Wait.until(() -> qr.getDrawable() instanceof BitmapDrawable);
        weChat.listener.onQrcodeScanned();
        // After a scan the title must switch to the success text.
        assertEquals(controller.get().getString(R.string.tvs_qr_success_text), title());

        // An OK result with a code must make the activity sign in with that code, report "success
        // WX 0", create the account "wx-" plus the code, and finish.
        weChat.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "carl");
        assertEquals("success WX 0", told.next());
        assertTrue(tvs.accounts.containsKey("wx-carl"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aFailureShowsTheFailureView() {
        // Stopped before start, so the activity's first exchange fails. The failure title must
        // appear, and auth must never be called.
        tvs.stop();
        controller.start().resume();
        Wait.until(() -> title().equals(controller.get().getString(R.string.qrstate_result_timeout_neterr)));
        assertEquals(null, weChat.signature);
    }

    /** A screen recreated while the code shows (a rotation, say) still tells its caller the sign-in and closes. */
    @Test
    public void aRecreatedScreenStillTellsTheSignIn() {
        controller.start().resume();
        // recreate builds a new activity instance, so the swapped mDevOAuth is lost and has to be
        // set again on the new instance.
        controller.recreate();
        ReflectionHelpers.setField(controller.get(), "mDevOAuth", weChat);
        // The refresh view starts the QR request again on the new instance, and its auth call
        // hands over the listener the test answers.
        controller.get().findViewById(R.id.qrRefresh).performClick();
        Wait.until(() -> weChat.listener != null);
        weChat.listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "kim");
        assertEquals("success WX 0", told.next());
        assertTrue(controller.get().isFinishing());
    }
}
