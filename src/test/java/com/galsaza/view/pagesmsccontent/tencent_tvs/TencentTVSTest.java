/*
 * Drives the speaker's TVS sign-in end to end under Robolectric. Each test starts a speaker on
 * Wi-Fi and the TVS service from StandIns, opens the main screen with that speaker, and stops both
 * afterwards. signIn asks TencentTVSAction for the device's login state and blocks until its
 * callback answers. helper builds the TencentTVSReadyInfoHelper whose clickLogin starts
 * QRCodeActivity. Robolectric only records started intents, so the tests build that activity
 * themselves and then play either the web page's redirect or the cancel button.
 */
package com.galsaza.view.pagesmsccontent.tencent_tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tencent_tvs.action.TencentTVSAction;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSCallbackImp;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSLoginInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TencentTVSDataInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.view.TencentTVSReadyInfoHelper;
import com.tencent.ai.tvs.qrcode.QRCodeActivity;
import com.tencent.ai.tvs.web.TMSWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInSpeaker;
import standin.StandInTvs;

/** The app's way into TVS, called as the menu and the setup pages call it, with the speaker found. */
@RunWith(RobolectricTestRunner.class)
public class TencentTVSTest {
    /**
     * Both are created fresh in setUp for every test and stopped in tearDown, so nothing on them
     * carries over between tests.
     */
    private StandInSpeaker speaker;
    private StandInTvs tvs;
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        tvs = StandIns.tvs();
        // Opened only after both services are up; the tests later read
        // WAApplication.instance.currentDevice and expect it to be the speaker this screen found.
        activity = Pages.mainScreenWithSpeaker();
    }

    @After
    public void tearDown() throws Exception {
        StandIns.stop(speaker);
        StandIns.stop(tvs);
    }

    /**
     * Gets the answer from the callback. Success yields the msg of the TVSLoginInfo result, and
     * failure yields "failed". Wait.until returns the reference's value once it is set, so a
     * failure shows as an assertion mismatch instead of an endless wait.
     */
    private static String signIn(DeviceItem device) {
        // An AtomicReference because the callback may run on another thread, and the anonymous
        // class can only capture an effectively final local.
        AtomicReference<String> msg = new AtomicReference<>();
        TencentTVSAction.getUserInfo(device, "ALEXA", new TVSCallbackImp() {
            public void onSuccess(Object result) {
                msg.set(((TVSLoginInfo) result).msg);
            }

            public void onFailure(int code, Exception e) {
                msg.set("failed");
            }
        });
        return Wait.until(msg::get);
    }

    /** The helper as the menu makes it for the current speaker. */
    private TencentTVSReadyInfoHelper helper() {
        TencentTVSDataInfo data = new TencentTVSDataInfo();
        data.setFromAddr(0);
        data.setDeviceItem(WAApplication.instance.currentDevice);
        data.setFrameId(R.id.vfrag);
        return new TencentTVSReadyInfoHelper(activity, data, false);
    }

    @Test
    public void theSpeakerIsSignedInWithTheAccountTheUserSignsIn() {
        DeviceItem device = WAApplication.instance.currentDevice;
        // Checks the starting state first, so the later "login" proves the flow changed it.
        assertEquals("not login", signIn(device));
        TencentTVSReadyInfoHelper helper = helper();
        helper.clickLogin();
        // clickLogin must have recorded a login request before any page is checked.
        assertTrue(helper.getLoginRequest());

        // The test builds QRCodeActivity from the intent clickLogin started, so the page runs with
        // the extras the helper put in it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
        // Runs 200 ms of queued main-looper work so the web view exists and has begun loading
        // before it is searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TMSWebView web = Pages.find(page.getWindow().getDecorView(), TMSWebView.class);
        Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Plays the sign-in page redirecting to its done address with a code, which the page's
        // WebViewClient must catch and act on.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://usercenter.example/done?code=max");
        // The account the speaker holds must carry the open id "wx-" plus the redirect's code:
        // code=max gives "wx-max".
        Wait.until(() -> speaker.tvsAccount.contains("\"openId\":\"wx-max\""));
        // A finishing page and the device answering "login" together show the full round trip, not
        // only the speaker's record.
        assertTrue(page.isFinishing());
        assertEquals("login", signIn(device));
    }

    @Test
    public void theSignInPageIsLeftByItsCancel() {
        helper().clickLogin();
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // R.id.qrcodeCustomView is read as a TextView whose text must be the platform's cancel
        // string.
        TextView cancel = page.findViewById(R.id.qrcodeCustomView);
        assertEquals(page.getString(android.R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        assertTrue(page.isFinishing());
    }
}
