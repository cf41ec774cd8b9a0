package com.tencent.ai.tvs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.ConsoleMessage;

import com.galsaza.GGMM.R;
import com.galsaza.GGMM.wxapi.WXEntryActivity;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.Tvs;
import com.tencent.ai.tvs.env.ELocationType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LocManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.web.TMSWebView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInTvs;

/** The user centre page, started with the address its caller gives, its bridge driven as the page's script does. */
@RunWith(RobolectricTestRunner.class)
public class TVSAssistActivityTest {
    private StandInTvs tvs;
    private final Tvs.Told told = new Tvs.Told();
    private TVSAssistActivity page;
    private TMSWebView web;

    @Before
    public void setUp() throws Exception {
        tvs = StandIns.tvs();
    }

    @After
    public void tearDown() {
        StandIns.stop(tvs);
    }

    private void open() {
        // A static field, set before the page is built so the page reports to this test's
        // listener.
        TVSAssistActivity.sStateListener = told;
        Bundle bundle = new Bundle();
        // The host comes from the tvs.address system property. The productid and devid in the
        // query become the "p1/d1" key the tests look up in tvs.bound.
        bundle.putString("url", "http://" + System.getProperty("tvs.address") + "/usercenter?productid=p1&devid=d1&devoem=oem&devtype=t");
        page = Robolectric.buildActivity(TVSAssistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TVSAssistActivity.class).putExtra("bundle", bundle)).setup().get();
        // Runs 200 ms of queued work so the web view exists and has begun loading before the
        // bridge is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        web = Pages.find(page.getWindow().getDecorView(), TMSWebView.class);
        Wait.until(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    /** The page's script calls DDApi.command with these arguments. */
    private void js(String command, String args) {
        // The bridge reads its calls from console messages: a JSON array with "DDApi." plus the
        // command first and the argument object second.
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("tmsjsbridge://[\"DDApi." + command + "\"," + args + "]",
                "", 0, ConsoleMessage.MessageLevel.LOG));
        // Idling afterwards lets work the command posted to the main looper run, such as
        // evaluating the callback, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastJs() {
        // Only the latest evaluated script is kept, so each check has to follow directly after the
        // call it is about.
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void bindsTheSpeakerAndDoesThePageCommands() throws Exception {
        // The test signs in before opening, and opening then binds p1/d1 to that account with a
        // type 0 success. qqSignInAsksQQAndTellsThePage opens without signing in and sees no such
        // success.
        Tvs.signIn("dora");
        open();
        assertEquals("success WX 0", told.next());
        assertEquals("wx-dora", tvs.bound.get("p1/d1"));

        // a call that names no method is passed over
        shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage("tmsjsbridge://[\"DDApi\",{}]",
                "", 0, ConsoleMessage.MessageLevel.LOG));
        // The callback name becomes the function the result goes to: "info" gives
        // javascript:info({...}) carrying the open id and the product id from the address.
        js("getAccountInfo", "{\"callback\":\"info\"}");
        assertTrue(lastJs(), lastJs().startsWith("javascript:info({") && lastJs().contains("\"openid\":\"wx-dora\"")
                && lastJs().contains("\"productid\":\"p1\""));
        js("setPhone", "{\"data\":\"555\"}");
        // setPhone stores its data in the UserInfoManager singleton.
        assertEquals("555", UserInfoManager.getInstance().phoneNumber);
        JSONObject place = new JSONObject();
        // Builds a place with all eight keys and only sAddr non-empty. It is sent as a JSON string
        // inside "data", not as a nested object.
        for (String key : "sAddr sName sLongitude sLatitude sCabAddr sCabName sCabLongitude sCabLatitude".split(" "))
            place.put(key, key.equals("sAddr") ? "Main St" : "");
        js("setCompanyLoc", new JSONObject().put("data", place.toString()).toString());
        assertEquals("Main St", LocManager.getInstance().getLocation(ELocationType.COMPANY).addr);
        // Both WeChat login commands must end the same way here: the error0 toast, then a call to
        // resetloginState on the page.
        for (String command : new String[] {"wxlogin", "wxrefresh"}) {
            js(command, "{\"callback\":\"cb\"}");
            assertEquals(page.getString(R.string.tvs_wx_error0), ShadowToast.getTextOfLatestToast());
            assertEquals("javascript:resetloginState()", lastJs());
        }
        // unbind must report a type 1 success, close the page, remove the binding from the server
        // and drop the WeChat token.
        js("unbind", "{}");
        assertEquals("success WX 1", told.next());
        // Finishing happens after the server answers, so the test waits for it.
        Wait.until(page::isFinishing);
        assertFalse(tvs.bound.containsKey("p1/d1"));
        assertFalse(LoginProxy.getInstance("", "", page).isTokenExist(ELoginPlatform.WX, page));
    }

    @Test
    public void qqSignInAsksQQAndTellsThePage() {
        open();
        js("qqlogin", "{\"callback\":\"qq\"}");
        // qqlogin starts the QQ login action for a result. The test answers it directly with an
        // open id, an access token and an expiry of 7200.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, asked.intent.getAction());
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("openid", "qq-erin").putExtra("access_token", "token").putExtra("expires_in", 7200L));
        Wait.until(() -> lastJs() != null && lastJs().startsWith("javascript:qq("));
        // The callback carries qbid "tvs-" plus the QQ open id, "qq-erin" giving "tvs-qq-erin",
        // and the listener hears a QQOpen success of type 0.
        assertTrue(lastJs(), lastJs().contains("\"qbid\":\"tvs-qq-erin\""));
        assertEquals("success QQOpen 0", told.next());
        // The proxy data listener decides whether the page closes. It returns true only for data
        // "done", so "more" leaves the page open.
        TVSAssistActivity.sProxyDataListener = data -> data.optString("data").equals("done");
        js("proxydata", "{\"callback\":\"cb\",\"data\":\"more\"}");
        assertFalse(page.isFinishing());
        js("proxydata", "{\"callback\":\"cb\",\"data\":\"done\"}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void aSpeakerBoundToAnotherAccountIsReplacedOrKept() {
        Tvs.signIn("fay");
        // Binds p1/d1 to the first account straight through LoginProxy, so later opens find the
        // device already bound to another account.
        DeviceManager speaker = new DeviceManager();
        speaker.productId = "p1";
        speaker.dsn = "d1";
        LoginProxy.getInstance("", "", RuntimeEnvironment.getApplication())
                .requestSetPushMapInfoEx(ELoginPlatform.WX, PushInfoManager.getInstance(), speaker);
        Wait.until(() -> "wx-fay".equals(tvs.bound.get("p1/d1")));

        // Signed in as a second account, opening must show a dialog. Its positive button moves the
        // binding to the new account and reports type 0.
        Tvs.signIn("gus");
        open();
        AlertDialog asked = (AlertDialog) Wait.until(ShadowDialog::getLatestDialog);
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("success WX 0", told.next());
        Wait.until(() -> "wx-gus".equals(tvs.bound.get("p1/d1")));

        Tvs.signIn("fay");
        open();
        // getLatestDialog keeps returning the first dialog until a new one is shown, so the wait
        // accepts only a dialog other than that one.
        AlertDialog kept = (AlertDialog) Wait.until(() -> ShadowDialog.getLatestDialog() != asked ? ShadowDialog.getLatestDialog() : null);
        // The negative button keeps the existing binding and closes the page.
        kept.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals("wx-gus", tvs.bound.get("p1/d1"));
    }

    @Test
    public void theWeChatAppsAnswerSignsIn() {
        open();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        // A cancelled answer must only reset the page's login state.
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(cancelled);
        Wait.until(() -> "javascript:resetloginState()".equals(lastJs()));
        SendAuth.Resp answer = new SendAuth.Resp();
        // An answer with a code signs in, creating the account "wx-" plus the code and setting
        // WxInfoManager's open id.
        answer.code = "hana";
        weChatAnswers(answer);
        Wait.until(() -> tvs.accounts.containsKey("wx-hana") && "wx-hana".equals(WxInfoManager.getInstance().openID));
    }

    /** The WeChat app hands its answer back as its OpenSDK does; the app's WeChat page takes it. */
    private static void weChatAnswers(SendAuth.Resp answer) {
        // Packs the response into a bundle with the OpenSDK's token key and message value, so it
        // reads as an OpenSDK message.
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=wx-app";
        args.bundle = bundle;
        // A context that reports the WeChat app's package name, so the message appears to come
        // from that app.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        // send starts an activity through the application, which Robolectric only records. The
        // test builds WXEntryActivity from that intent, and it must finish after handling it.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, sent).setup().get().isFinishing());
    }
}
