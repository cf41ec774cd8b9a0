/*
 * Walks the Alexa sign-in, option, voice and settings pages through taps and web-view callbacks,
 * in the main screen's frame R.id.vfrag and in the setup wizard's frame R.id.vlink_add_frame.
 * setUp starts an AmazonSignIn server and passes its URL through the system property
 * "amazon.signin.url". tearDown stops the server, clears that property, turns both AppConfig Alexa
 * flags off and clears the audio source. Waiting goes through until, which advances the main
 * looper 50 ms between checks. shown polls a frame for a fragment of the wanted type, and signIn
 * plays the OAuth redirect by hand. loginStatus asks the speaker for its state, and tests compare
 * the answer with "login" and "not login".
 */
package com.galsaza.view.pagesmsccontent.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import config.AppConfig;
import standin.AmazonSignIn;
import standin.StandInSpeaker;

/** The Alexa pages, opened as the slide menu and the setup wizard open them, against the stand-in speaker and Amazon sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AlexaPagesTest {
    private StandInSpeaker speaker;
    private AmazonSignIn amazon;
    private MusicContentPagersActivity main;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        amazon = new AmazonSignIn();
        // Set before any page is built; signIn later checks that the authorize URL starts with
        // this same value.
        System.setProperty("amazon.signin.url", amazon.start());
        main = Pages.mainScreenWithSpeaker();
    }

    @After
    public void tearDown() throws Exception {
        StandIns.stop(speaker);
        amazon.stop();
        System.clearProperty("amazon.signin.url");
        // A chained assignment that turns off both static flags the far-field and voice tests turn
        // on.
        AppConfig.ALEXA_FAR = AppConfig.ALEXA_ENABLED = false;
        ShadowAudioRecord.clearSource();
    }

    /** The first Alexa page for the current speaker, as the menu (R.id.vfrag) or the setup wizard makes it. */
    private static FragAmazonAlexaReadyInfo readyInfo(int frameId, boolean fromSetup) {
        // The page takes its device and its target frame from this DataInfo, so the same helper
        // serves both the main screen and the wizard.
        DataInfo info = new DataInfo();
        info.deviceItem = WAApplication.instance.currentDevice;
        info.frameId = frameId;
        FragAmazonAlexaReadyInfo page = new FragAmazonAlexaReadyInfo();
        page.setDataInfo(info);
        page.setFromEzlink(fromSetup);
        return page;
    }

    /**
     * Wait.until with the clock moving a frame at a time and real time passing between frames (SystemClock.sleep
     * would only move the clock, outrunning the recorder thread against the voice page's 30 s limit). Once a sign-in has started, the choreographer
     * is paused, as the token page's spinner never ends and would otherwise keep the looper busy.
     */
    private static <T> T until(Supplier<T> value) {
        // Hands frames to Wait.until as the step to run between checks of value.
        return Wait.until(AlexaPagesTest::frames, value);
    }

    private static void frames() {
        // Runs only the main-looper work that falls due within the next 50 ms of the simulated
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * isInstance also accepts subclasses, so passing Fragment.class returns whatever fragment the
     * frame holds once it is non-null.
     */
    private static <T extends Fragment> T shown(FragmentActivity host, int frameId, Class<T> type) {
        return until(() -> {
            Fragment page = host.getSupportFragmentManager().findFragmentById(frameId);
            return type.isInstance(page) ? type.cast(page) : null;
        });
    }

    private static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        // One frame after the click lets the work the click posted run before the caller looks at
        // the page.
        frames();
    }

    private static WebView webView(FragAmazonAlexaLogin page) {
        return (WebView) page.getView().findViewById(R.id.id_webView);
    }

    /** Taps Sign in with Amazon, then signs in at the stand-in as the sign-in page's web view does. */
    private static void signIn(FragmentActivity host, int frameId) throws Exception {
        ShadowChoreographer.setPaused(true);
        // vbtn_prev on the ready page is the Sign in with Amazon button and leads to
        // FragAmazonLogin.
        click(shown(host, frameId, FragAmazonAlexaReadyInfo.class), R.id.vbtn_prev);
        WebView web = webView(shown(host, frameId, FragAmazonAlexaLogin.class));
        // Polls until the web view has loaded a URL, which is the authorize request the login page
        // built.
        String authorize = until(() -> shadowOf(web).getLastLoadedUrl());
        // The URL is also the failure message, so a mismatch shows the URL that was actually
        // loaded.
        assertTrue(authorize, authorize.startsWith(System.getProperty("amazon.signin.url") + "/ap/oa?client_id=amzn1.application-oa2-client.standin&scope=alexa%3Aall"));
        HttpURLConnection answer = (HttpURLConnection) new URL(authorize).openConnection();
        // With redirects off, the server's 302 answer can be read, and its Location header can be
        // handed to the web view client instead of being followed.
        answer.setInstanceFollowRedirects(false);
        assertEquals(302, answer.getResponseCode());
        // Passing the redirect target to shouldOverrideUrlLoading plays what a real web view would
        // do after the 302. It must return true, which means the page handles the URL itself
        // instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer.getHeaderField("Location")));
        frames();
    }

    private static String loginStatus() {
        // The one-element array lets the anonymous listener store its result, because a local the
        // listener captures must be effectively final. The listener only overrides onSuccess, so
        // the wait relies on a success callback.
        AlexaLoginInfo[] status = new AlexaLoginInfo[1];
        AlexaAccountHelper.getLoginStatus(WAApplication.instance.currentDevice, "ALEXA", new AlexaAccountHelper.AlexaLoginListener() {
            @Override
            public void onSuccess(AlexaLoginInfo info) {
                status[0] = info;
            }
        });
        return until(() -> status[0]).msg;
    }

    @Test
    public void menuFlowSignsTheSpeakerInThenEndsOnTheReadyPage() throws Exception {
        // Checks the starting state, so the "login" answer after sign-in is known to come from
        // this flow.
        assertEquals("not login", loginStatus());
        Pages.fromMenu(main, "Amazon Alexa", FragAmazonAlexaReadyInfo.class);
        signIn(main, R.id.vfrag);

        FragAmazonAlexaLoginSuccess ready = shown(main, R.id.vfrag, FragAmazonAlexaLoginSuccess.class);
        // The speaker must hold both tokens that the sign-in exchange produced.
        assertTrue(speaker.amazonAccessToken.startsWith("Atza|") && speaker.amazonRefreshToken.startsWith("Atzr|"));
        assertEquals("login", loginStatus());
        click(ready, R.id.vbtn1);

        FragAmazonAlexaOption option = shown(main, R.id.vfrag, FragAmazonAlexaOption.class);
        TextView learnMore = (TextView) option.getView().findViewById(R.id.tv_learnMore);
        assertEquals("To learn more and access additional features, download the Amazon Alexa App.", learnMore.getText().toString());
        ((Spanned) learnMore.getText()).getSpans(0, learnMore.length(), ClickableSpan.class)[0].onClick(learnMore);
        assertEquals("https://play.google.com/store/apps/details?id=com.amazon.dee.app", shadowOf(main).getNextStartedActivity().getDataString());
        click(option, R.id.alexa_setting);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(AlexaSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings activity is told which speaker to use by the "ip" extra.
        assertEquals(WAApplication.instance.currentDevice.ip, settings.getStringExtra("ip"));

        click(option, R.id.vbtn2);
        // assertSame shows that vbtn2 returns to the same success page instance, not a new one,
        // and that the option page has been removed.
        assertSame(ready, shown(main, R.id.vfrag, Fragment.class));
        assertFalse(option.isAdded());
        assertFalse(((DrawerLayout) main.findViewById(R.id.vdrawer)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void readyPagesCancelGoesBackToTheMainScreenWithTheMenuOpen() {
        FragAmazonAlexaReadyInfo ready = Pages.fromMenu(main, "Amazon Alexa", FragAmazonAlexaReadyInfo.class);
        // On the ready page vbtn_next acts as Cancel: it removes the Alexa page and leaves the
        // slide menu open.
        click(ready, R.id.vbtn_next);
        assertNull(Pages.shown(main));
        assertTrue(((DrawerLayout) main.findViewById(R.id.vdrawer)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void setupFlowSetsTheChosenLanguageThenCloses() throws Exception {
        LinkDeviceAddActivity host = Robolectric.setupActivity(LinkDeviceAddActivity.class);
        // The second argument is false, matching the other wizard calls, and fromSetup is true, so
        // signing in leads to the language page instead of the menu's success page.
        host.showFragment(readyInfo(R.id.vlink_add_frame, true), false);
        signIn(host, R.id.vlink_add_frame);

        FragAmazonLanguageChoose languages = shown(host, R.id.vlink_add_frame, FragAmazonLanguageChoose.class);
        ListView list = (ListView) languages.getView().findViewById(R.id.vlist_lan);
        // Waits until the first language row is drawn in white before choosing, so the list is in
        // the state the page sets after loading.
        until(() -> ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_lan)).getCurrentTextColor() == Color.WHITE);
        assertTrue(speaker.amazonAccessToken.startsWith("Atza|"));
        // List position 2 is German; the confirm dialog must name "Deutsch", and confirming must
        // set "de-DE" on the speaker.
        list.performItemClick(null, 2, 0);
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok);
        assertEquals("Deutsch", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message)).getText().toString());
        confirm.performClick();
        until(() -> "de-DE".equals(speaker.alexaLanguage));

        click(shown(host, R.id.vlink_add_frame, FragAmazonAlexaLoginSuccess.class), R.id.vbtn1);
        click(shown(host, R.id.vlink_add_frame, FragAmazonAlexaOption.class), R.id.vbtn2);
        // In the wizard, closing the option page finishes the host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void failedTokenExchangeShowsItsCodeAndRetrySignsIn() throws Exception {
        // With the sign-in server unavailable, the token exchange fails with HTTP 503, which the
        // failure page shows in an alert as "Code = 503".
        amazon.unavailable = true;
        Pages.open(main, readyInfo(R.id.vfrag, false));
        signIn(main, R.id.vfrag);

        FragAmazonAlexaLoginFailed page = shown(main, R.id.vfrag, FragAmazonAlexaLoginFailed.class);
        View retry = page.getView().findViewById(R.id.vbtn_next);
        // The retry button is only checked once it is visible, so the wait covers the failure page
        // finishing its setup.
        until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Code = 503", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(speaker.amazonAccessToken);

        // Restores the server before retry, so the second sign-in must reach the success page and
        // store a token.
        amazon.unavailable = false;
        click(page, R.id.vbtn_next);
        shown(main, R.id.vfrag, FragAmazonAlexaLoginSuccess.class);
        assertTrue(speaker.amazonAccessToken.startsWith("Atza|"));
    }

    @Test
    public void deniedSignInGoesBackAndAnIncompleteProfileIsRefused() throws Exception {
        Pages.open(main, readyInfo(R.id.vfrag, false));
        click(shown(main, R.id.vfrag, FragAmazonAlexaReadyInfo.class), R.id.vbtn_prev);
        WebView web = webView(shown(main, R.id.vfrag, FragAmazonAlexaLogin.class));
        // An authresponse carrying error=access_denied must also be handled by the page and lead
        // back to the ready page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://speaker.invalid/authresponse?error_description=denied&error=access_denied"));
        FragAmazonAlexaReadyInfo again = shown(main, R.id.vfrag, FragAmazonAlexaReadyInfo.class);

        // An empty userId in the speaker's profile makes the next sign-in attempt end with the
        // "Timed out, please retry." toast, leaving the same ready page and no token.
        speaker.alexaProfile.put("userId", "");
        click(again, R.id.vbtn_prev);
        until(() -> "Timed out, please retry.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again, main.getSupportFragmentManager().findFragmentById(R.id.vfrag));
        assertNull(speaker.amazonAccessToken);

        LinkDeviceAddActivity host = Robolectric.setupActivity(LinkDeviceAddActivity.class);
        FragAmazonAlexaReadyInfo signedIn = readyInfo(R.id.vlink_add_frame, true);
        // A page marked as already signed in, opened from the wizard, labels its next button
        // "Skip" and finishes the wizard when it is tapped.
        signedIn.setLoginIn(true);
        host.showFragment(signedIn, false);
        // showFragment only schedules the page, so one frame runs before its view is read.
        frames();
        assertEquals("Skip", ((TextView) signedIn.getView().findViewById(R.id.vbtn_next)).getText().toString());
        click(signedIn, R.id.vbtn_next);
        assertTrue(host.isFinishing());
    }

    @Test
    public void farFieldPagesEndBackOnTheReadyPage() throws Exception {
        // With ALEXA_FAR set, sign-in leads to the FarField success page, and its option page's
        // vbtn1 returns to that same success page.
        AppConfig.ALEXA_FAR = true;
        Pages.open(main, readyInfo(R.id.vfrag, false));
        signIn(main, R.id.vfrag);

        FragAmazonAlexaLoginSuccess_FarField ready = shown(main, R.id.vfrag, FragAmazonAlexaLoginSuccess_FarField.class);
        click(ready, R.id.vbtn1);
        click(shown(main, R.id.vfrag, FragAmazonAlexaOption_FraField.class), R.id.vbtn1);
        assertEquals(ready, main.getSupportFragmentManager().findFragmentById(R.id.vfrag));
    }

    private static void touch(View button, int action) {
        // A single event with down time 0, the current uptime as event time and a touch point of
        // (10, 10).
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void voicePageTalksToTheSpeakerAndSignsOut() throws Exception {
        AppConfig.ALEXA_ENABLED = true;
        // The voice page needs RECORD_AUDIO before it starts recording.
        shadowOf(WAApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
        java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        // Each read sleeps 20 ms of real time, fills the requested span with the value 40 and
        // reports it as fully read. An interrupt ends the read with 0 bytes, so the recorder
        // thread can be stopped.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(audio, offset, offset + size, (byte) 40);
                return size;
            }
        });
        Pages.open(main, readyInfo(R.id.vfrag, false));
        signIn(main, R.id.vfrag);
        // On the signed-in Alexa page vbtn2 opens the voice page.
        click(shown(main, R.id.vfrag, FragAmazonAlexa.class), R.id.vbtn2);

        FragAmazonVoice voice = shown(main, R.id.vfrag, FragAmazonVoice.class);
        assertEquals("Continue to GGMM App", ((TextView) voice.getView().findViewById(R.id.vbtn_next)).getText().toString());
        View talk = voice.getView().findViewById(R.id.btnlayout1);
        TextView state = (TextView) voice.getView().findViewById(R.id.vtxt1);
        touch(talk, MotionEvent.ACTION_DOWN);
        until(() -> state.getText().toString().startsWith("Listening…"));
        // Counting reads after "Listening…" appears, and waiting for three more, shows that the
        // recorder thread is running before the button is released.
        int listened = reads.get();
        until(() -> reads.get() > listened + 2);
        frames();
        // Moves the simulated clock 2 s while the button is held, so the press counts as a
        // recording of that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(talk, MotionEvent.ACTION_UP);
        frames();
        assertEquals("Sent", state.getText().toString());
        // Bytes reaching the speaker's intercom show that the recording was actually sent.
        until(() -> speaker.intercomBytes.get() > 0);

        long sent = speaker.intercomBytes.get();
        // With the speaker reporting BUSY, a second press must send no audio, so the byte count
        // stays at the value saved just above.
        speaker.intercomStatus = "BUSY";
        touch(talk, MotionEvent.ACTION_DOWN);
        // The second press is seen once the speaker has received getIntercomStatus twice in all.
        until(() -> speaker.commands.stream().filter("getIntercomStatus"::equals).count() == 2);
        // Real sleeps give the background threads time to act, since the simulated clock alone
        // does not run them.
        Thread.sleep(300);
        frames();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(talk, MotionEvent.ACTION_UP);
        Thread.sleep(300);
        assertEquals(sent, speaker.intercomBytes.get());

        // vbtn_prev on the voice page asks for confirmation, and confirming signs out: the token
        // is cleared, the status is "not login" and the ready page returns.
        click(voice, R.id.vbtn_prev);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        shown(main, R.id.vfrag, FragAmazonAlexaReadyInfo.class);
        assertNull(speaker.amazonAccessToken);
        assertEquals("not login", loginStatus());
    }

    @Test
    public void menuOpensThePlainSignedInPageWhichBackCloses() {
        // With a token already on the speaker, the status is "login" without any sign-in flow.
        speaker.amazonAccessToken = "Atza|earlier";
        assertEquals("login", loginStatus());
        DataInfo info = new DataInfo();
        info.deviceItem = WAApplication.instance.currentDevice;
        info.frameId = R.id.vfrag;
        FragAmazonLogout page = new FragAmazonLogout();
        page.setDataInfo(info);
        Pages.open(main, page);
        assertEquals("Amazon Alexa", Pages.title(page));
        Pages.back(page);
        assertNull(Pages.shown(main));
    }

    @Test
    public void settingsReadAndChangeTheLanguageAndSoundThenBackFinishes() {
        // Passes the speaker's ip and project, as the option page's settings button supplies the
        // ip.
        Intent intent = new Intent(main, AlexaSettingsActivity.class).putExtra("ip", WAApplication.instance.currentDevice.ip)
                .putExtra("project", WAApplication.instance.currentDevice.properties.project);
        AlexaSettingsActivity settings = Robolectric.buildActivity(AlexaSettingsActivity.class, intent).setup().get();
        TextView language = (TextView) settings.findViewById(R.id.curr_lan);
        // The current language is read from the speaker, so the label fills in only after that
        // answer arrives.
        until(() -> "English (United States)".equals(language.getText().toString()));
        until(() -> settings.findViewById(R.id.rl_sound).getVisibility() == View.VISIBLE);

        settings.findViewById(R.id.request_sound).performClick();
        // The request_sound tap must set the speaker's havePrompt to 0.
        until(() -> speaker.havePrompt == 0);
        settings.findViewById(R.id.choose_lan).performClick();
        ListView choices = Pages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Position 4 in the language dialog is French, which shows as "Français" and sets "fr-FR"
        // on the speaker.
        choices.performItemClick(null, 4, 0);
        until(() -> "Français".equals(language.getText().toString()));
        assertEquals("fr-FR", speaker.alexaLanguage);

        settings.findViewById(R.id.vback).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsHideWhatTheSpeakerDoesNotOffer() throws Exception {
        // With no language and handsFree 0 from the speaker, the language row must be disabled and
        // the sound row hidden. This intent carries only the ip.
        speaker.alexaLanguage = null;
        speaker.handsFree = 0;
        AlexaSettingsActivity settings = Robolectric.buildActivity(AlexaSettingsActivity.class,
                new Intent(main, AlexaSettingsActivity.class).putExtra("ip", WAApplication.instance.currentDevice.ip)).setup().get();
        until(() -> !settings.findViewById(R.id.choose_lan).isEnabled()
                && settings.findViewById(R.id.rl_sound).getVisibility() == View.GONE);
    }
}
