package com.galsaza.view.pagesmsccontent.easylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.storage.WifiPasswordStore;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.InputPasswordFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.Link2p4gFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkCancelFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkFailedFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkSuccessFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.WpsSetupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import config.AppConfig;
import standin.StandInSpeaker;

/** The setup wizard, started as the main screen's menu starts it, against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class LinkSetupWizardTest {

    private static LinkDeviceAddActivity wizard(android.app.Activity from) {
        // setup() runs the lifecycle through to a resumed, visible activity; the source activity
        // only serves as the intent's context.
        return Robolectric.buildActivity(LinkDeviceAddActivity.class, new Intent(from, LinkDeviceAddActivity.class)).setup().get();
    }

    private static Fragment shown(LinkDeviceAddActivity wizard) {
        // idle() runs only tasks already due without moving the fake clock, so timed steps in the
        // wizard stay pending here. This differs from the 500 ms idling in the direct-setup
        // helper.
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
    }

    private static void click(LinkDeviceAddActivity wizard, int id) {
        // Fails with a NullPointerException if the current page has no view or no view with that
        // id. Idling afterwards lets the page switch commit before the caller looks.
        shown(wizard).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Started as the menu starts it, the first page (the 2.4 GHz notice) shows its title and notice as text, not as resource keys. */
    @Test
    public void firstPageShowsItsTitleText() {
        // Started from a bare Activity, so no speaker or main screen is set up for this check.
        LinkDeviceAddActivity wizard = wizard(Robolectric.setupActivity(android.app.Activity.class));
        Fragment first = shown(wizard);
        // The texts are compared as shown, so an unresolved resource key would fail here.
        assertEquals("ADD DEVICE", Pages.title(first));
        assertEquals("Make sure your phone is connected to 2.4G Wi-Fi (not 5G)",
                ((TextView) first.getView().findViewById(R.id.vtxt1)).getText().toString());
    }

    /** 2.4 GHz notice, password, WPS, the speaker joins: the success page names it and it is the current device. */
    @Test
    public void wifiSetupEndsWithTheSpeakerAsCurrentDevice() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        try {
            MusicContentPagersActivity main = Pages.mainScreenWithSpeaker();
            // Cleared so the currentDevice check below can only pass if the wizard itself sets the
            // device.
            WAApplication.instance.currentDevice = null;
            LinkDeviceAddActivity wizard = wizard(main);
            assertTrue(shown(wizard) instanceof Link2p4gFragment);
            click(wizard, R.id.vnext);
            assertTrue(shown(wizard) instanceof InputPasswordFragment);
            ((EditText) shown(wizard).getView().findViewById(R.id.edit_router_pwd)).setText("secret88");
            click(wizard, R.id.vtxt_connect);
            // The typed password is kept on the wizard and also stored for the phone's current
            // SSID.
            assertEquals("secret88", wizard.password);
            assertEquals("secret88", new WifiPasswordStore(wizard).getPassword(WifiUtils.getCurrentSsid()));
            assertTrue(shown(wizard) instanceof WpsSetupFragment);
            click(wizard, R.id.next);
            Fragment success = Wait.until(() -> shown(wizard) instanceof LinkSuccessFragment ? shown(wizard) : null);
            assertEquals("Living Room", WAApplication.instance.currentDevice.name);
            // A "timeSync:" command on the speaker shows the app sent it the time after the link.
            Wait.until(() -> speaker.commands.stream().anyMatch(c -> c.startsWith("timeSync:")));
            // no voice assistant on the speaker: Next ends the wizard
            click(wizard, R.id.btn_connect_success_next);
            assertTrue(wizard.isFinishing());
        } finally {
            StandIns.stop(speaker);
        }
    }

    /** The device-mode row picked is kept and leads to the password; an empty password asks first: No goes on without one, Yes stays to type one. */
    @Test
    public void emptyPasswordAsksWhetherTheNetworkHasOne() {
        LinkDeviceAddActivity wizard = wizard(Robolectric.setupActivity(android.app.Activity.class));
        // Jumps straight to the device-mode list with no speaker running.
        wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICE_MODE);
        ListView modes = shown(wizard).getView().findViewById(R.id.vlist);
        // Builds row 1's view straight from the adapter and clicks it; the mode stored for that
        // row is 2.
        modes.getAdapter().getView(1, null, modes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LinkDeviceAddActivity.selectedSpeaker.mode);
        // Connect with the password field empty opens a confirm dialog instead of moving on.
        click(wizard, R.id.vtxt_connect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // confirm_ok (the network has a password) keeps the password page so one can be typed.
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertTrue(shown(wizard) instanceof InputPasswordFragment);
        click(wizard, R.id.vtxt_connect);
        // confirm_cancel goes on to WPS and leaves the wizard's password as the empty string.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_cancel).performClick();
        assertTrue(shown(wizard) instanceof WpsSetupFragment);
        assertEquals("", wizard.password);
    }

    /** No speaker shows up: the failure page; Try Again goes back to the password, the other way to the alternate setup, cancel leaves. */
    @Test
    public void noSpeakerEndsOnTheFailurePage() {
        LinkDeviceAddActivity wizard = wizard(Robolectric.setupActivity(android.app.Activity.class));
        wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_STEP_WPS);
        click(wizard, R.id.next);
        // Moves the fake clock 62 s ahead, past the wait for a speaker, since none runs in this
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertTrue(shown(wizard) instanceof LinkFailedFragment);
        click(wizard, R.id.vtxt_retry);
        assertTrue(shown(wizard) instanceof InputPasswordFragment);
        // Back to the failure page, so its next button can be tried.
        wizard.getSupportFragmentManager().popBackStackImmediate();
        click(wizard, R.id.vtxt_connect);
        assertTrue(shown(wizard) instanceof com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.WifiSettingFragment);
        wizard.getSupportFragmentManager().popBackStackImmediate();
        // Cancel from the failure page finishes the wizard.
        click(wizard, R.id.cancel_all);
        assertTrue(wizard.isFinishing());
    }

    /** The speaker reports Alexa and is signed in to it: the success page's Next hands on to the Alexa page, which offers to switch account. */
    @Test
    public void successPageHandsOnToAlexaWhenTheSpeakerHasIt() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        // The speaker reports an Alexa profile and holds a token, and the app-wide flag allows
        // Alexa. The flag is static, so it is reset in finally.
        speaker.statusAlexaProfile = "1";
        speaker.amazonAccessToken = "Atza|speaker";
        AppConfig.alexaEnabled = true;
        try {
            LinkDeviceAddActivity wizard = wizard(Pages.mainScreenWithSpeaker());
            wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_STEP_DEVICE_CONFIG);
            Wait.until(() -> shown(wizard) instanceof LinkSuccessFragment);
            click(wizard, R.id.btn_connect_success_next);
            Fragment alexa = Wait.until(() -> shown(wizard) instanceof FragAmazonAlexaReadyInfo ? shown(wizard) : null);
            // A prev button labelled "Switch account" means the page saw the speaker as already
            // signed in.
            assertEquals("Switch account", ((TextView) alexa.getView().findViewById(R.id.vbtn_prev)).getText().toString());
        } finally {
            AppConfig.alexaEnabled = false;
            StandIns.stop(speaker);
        }
    }

    /** The speaker is still named after its hotspot: the success page shows its weak signal with the advice, and Next opens the naming page for it, which names it even when recreated. */
    @Test
    public void successPageAsksToNameASpeakerStillCalledAfterItsHotspot() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        // A name equal to the hotspot SSID is what makes the success page ask for a new name.
        speaker.name = speaker.ssid = "GGMM E5_4C1D";
        // The test expects a reading of -90 to show as 20% together with the weak-signal advice.
        speaker.rssi = -90;
        try {
            LinkDeviceAddActivity wizard = wizard(Pages.mainScreenWithSpeaker());
            wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_STEP_DEVICE_CONFIG);
            Fragment success = Wait.until(() -> shown(wizard) instanceof LinkSuccessFragment ? shown(wizard) : null);
            TextView strength = success.getView().findViewById(R.id.wifi_strength_tip);
            Wait.until(() -> strength.getText().toString().contains("20%"));
            assertEquals(View.VISIBLE, success.getView().findViewById(R.id.wifi_strength_tip_wifiweak).getVisibility());
            click(wizard, R.id.btn_connect_success_next);
            // Next starts the naming page for a result. Robolectric does not launch it, so its
            // intent is taken from the shadow and built by hand.
            Intent naming = shadowOf(wizard).getNextStartedActivityForResult().intent;
            ActivityController<AliasSettingActivity> page = Robolectric.buildActivity(AliasSettingActivity.class, naming).setup();
            assertEquals("GGMM E5_4C1D", ((EditText) page.get().findViewById(R.id.vname)).getText().toString());
            // With currentDevice cleared and the page recreated, the naming page must still know
            // the speaker from its own intent or saved state.
            WAApplication.instance.currentDevice = null;
            page.recreate();
            ((EditText) page.get().findViewById(R.id.vname)).setText("Study");
            page.get().findViewById(R.id.vdone).performClick();
            page.destroy();
            // The new name reaches the speaker even though the page has already been destroyed.
            Wait.until(() -> speaker.name.equals("Study"));
        } finally {
            StandIns.stop(speaker);
        }
    }

    /** The options page: Next to the alternate setup, its "Try Again" link to the password, the hidden retry to the 2.4 GHz notice, cancel leaves. */
    @Test
    public void optionsPageButtonsReachTheirSteps() {
        LinkDeviceAddActivity wizard = wizard(Robolectric.setupActivity(android.app.Activity.class));
        // The options page is put up directly rather than reached through a failure.
        wizard.showFragment(new LinkCancelFragment(), true);
        click(wizard, R.id.vtxt_connect);
        assertTrue(shown(wizard) instanceof com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.WifiSettingFragment);
        wizard.getSupportFragmentManager().popBackStackImmediate();
        TextView tip = shown(wizard).getView().findViewById(R.id.select_tip);
        Spanned text = (Spanned) tip.getText();
        // The "Try Again" link is a ClickableSpan inside the tip's text, not a view, so its first
        // span is clicked by hand.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
        assertTrue(shown(wizard) instanceof InputPasswordFragment);
        wizard.getSupportFragmentManager().popBackStackImmediate();
        // vtxt_retry is the hidden retry; it returns to the 2.4 GHz notice.
        click(wizard, R.id.vtxt_retry);
        assertTrue(shown(wizard) instanceof Link2p4gFragment);
        wizard.getSupportFragmentManager().popBackStackImmediate();
        click(wizard, R.id.cancel_all);
        assertTrue(wizard.isFinishing());
    }
}
