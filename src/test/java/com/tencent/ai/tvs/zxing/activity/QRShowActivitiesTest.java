/*
 * Checks the two QR display screens, both built from a bundle with pid p5 and dsn d5:
 * DDQRShowActivity for the speaker's sign-in code and DevRelationQRShowActivity for the
 * administrator's friend code. qr waits for the generated bitmap and decodes it with the ZXing
 * reader, so the encoded text can be compared exactly. phone sends an HTTP request to the loginQR
 * address, as a scanning phone would, optionally carrying a WUP-encoded call. The speaker screen
 * follows the code's state on the TVS service, so the tests move it on by changing server state
 * and watch its state text and the Tvs.Told listener.
 */
package com.tencent.ai.tvs.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import SmartService.AIDeviceInfo;
import SmartService.AIPushMapInfoReq;
import SmartService.SetQRCodeStateReq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qq.taf.jce.JceStruct;
import com.tencent.ai.tvs.Tvs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import qrom.component.wup.QRomWupDataBuilder;
import standin.StandInTvs;

/** The speaker's sign-in QR and the administrator's friend QR, drawn from pid and dsn, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QRShowActivitiesTest {
    private StandInTvs tvs;
    private final Tvs.Told told = new Tvs.Told();
    /**
     * Kept as a field so tearDown can destroy it; it stays null in the friend code test.
     */
    private ActivityController<DDQRShowActivity> speaker;

    @Before
    public void setUp() throws Exception {
        tvs = StandIns.tvs();
    }

    @After
    public void tearDown() {
        // Null when a test never builds the speaker screen.
        if (speaker != null)
            speaker.pause().stop().destroy();
        StandIns.stop(tvs);
    }

    private static Intent forSpeaker(Class<?> screen) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", "p5");
        bundle.putString("dsn", "d5");
        // Both screens read pid and dsn from the bundle stored under the "bundle" extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bundle", bundle);
    }

    /** The text of the QR code the view shows (412 pixels square; before it, the loading picture). */
    private static String qr(ImageView view) throws Exception {
        // Yields null, so the wait goes on, until the drawable is a bitmap 412 pixels wide. The
        // loading picture shown before it never matches.
        Bitmap bitmap = Wait.until(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 412 ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null);
        // Copies the bitmap's ARGB pixels into an RGBLuminanceSource. HybridBinarizer and
        // QRCodeReader then decode it, and decode throws if no code is found.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** What the phone that scans the code sends. */
    private static void phone(String func, String param, JceStruct req) throws Exception {
        // Every call goes to loginQR for p5/d5. Without func it is a plain GET, after which the
        // screen is expected to show the scanned state; with func it becomes a POST.
        Request.Builder call = new Request.Builder().url("http://" + System.getProperty("tvs.address") + "/qrcode/loginQR?productID=p5&dsn=d5");
        if (func != null)
            call.post(RequestBody.create(null, QRomWupDataBuilder.createReqUnipackage("Dobby", func, param, req).encode()));
        // execute is synchronous, so the server has handled the request when this returns; close
        // releases the response.
        new OkHttpClient().newCall(call.build()).execute().close();
    }

    @Test
    public void theSpeakersCodeFollowsTheScanUntilItIsBound() throws Exception {
        Tvs.signIn("kim");
        DDQRShowActivity.mStateListener = told;
        speaker = Robolectric.buildActivity(DDQRShowActivity.class, forSpeaker(DDQRShowActivity.class)).setup();
        // The drawn code must be the login address for p5 and d5 on the login host.
        assertEquals("https://login.example/qrcode/loginQR?productID=p5&dsn=d5", qr(speaker.get().findViewById(R.id.ddqrimageview)));
        // The screen registers the binding state on the server; waiting for it keeps the simulated
        // scan from arriving first.
        Wait.until(() -> tvs.qrStates.get("p5/d5/binding") != null);

        phone(null, null, null);
        TextView state = speaker.get().findViewById(R.id.ddqrstatetextview);
        Wait.until(() -> state.getText().toString().equals(speaker.get().getString(R.string.tvs_ddqr_state_scaned_text)));

        // The phone first sets the binding state to 4, then binds p5/d5 to the signed-in account.
        // The screen must then report a type 1 success and finish.
        SetQRCodeStateReq confirmed = new SetQRCodeStateReq();
        confirmed.strProductID = "p5";
        confirmed.strDSN = "d5";
        confirmed.strBusName = "binding";
        confirmed.eQRCodeState = 4;
        phone("setQRCodeState", "request", confirmed);
        AIPushMapInfoReq bind = new AIPushMapInfoReq();
        bind.strAcctId = "wx-kim";
        bind.devInfo = new AIDeviceInfo();
        bind.devInfo.strProductID = "p5";
        bind.devInfo.strDSN = "d5";
        phone("setPushMapInfoEx", "request", bind);
        assertEquals("success WX 1", told.next());
        assertTrue(speaker.get().isFinishing());
    }

    @Test
    public void aNetworkErrorStopsThePoll() {
        // Stopped before the screen is built, so its first request fails. It must report "error 1"
        // and show the network error text.
        tvs.stop();
        DDQRShowActivity.mStateListener = told;
        speaker = Robolectric.buildActivity(DDQRShowActivity.class, forSpeaker(DDQRShowActivity.class)).setup();
        assertEquals("error 1", told.next());
        assertEquals(speaker.get().getString(R.string.tvs_ddqr_state_neterror_text),
                ((TextView) speaker.get().findViewById(R.id.ddqrstatetextview)).getText().toString());
    }

    @Test
    public void theFriendCodeNamesTheSpeakerAndItsAdministrator() throws Exception {
        Tvs.signIn("leo");
        DevRelationQRShowActivity admin = Robolectric.buildActivity(DevRelationQRShowActivity.class,
                forSpeaker(DevRelationQRShowActivity.class)).setup().get();
        // The friend code carries the device's productID and dsn and the signed-in open id as
        // adminAcctId.
        assertEquals("https://qr.example/qrcode/friendQR?productID=p5&dsn=d5&adminAcctType=WechatOpenId"
                + "&adminAcctAppId=YOUR_WX_APPID&adminAcctId=wx-leo", qr(admin.findViewById(R.id.devrelationqrimageview)));
        // The back image closes the friend code screen.
        admin.findViewById(R.id.devrelationbackimg).performClick();
        assertTrue(admin.isFinishing());
    }
}
