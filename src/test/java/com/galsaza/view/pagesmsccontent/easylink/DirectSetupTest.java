package com.galsaza.view.pagesmsccontent.easylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galsaza.GGMM.R;
import config.DeviceFlags;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesmsccontent.easylink.direct.DirectHelpFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.ChooseNetworkFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.DirectLinkFailedFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.DirectLinkSuccessFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkFailedFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.WifiSettingFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.ConnectRouterFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.ZoloWifiSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Collections;

import standin.StandInSpeaker;

/** The direct (soft-AP) setup from the wizard's "alternate way" step, against the stand-in speaker in setup mode. */
@RunWith(RobolectricTestRunner.class)
public class DirectSetupTest {

    /**
     * Finds the page now in vlink_add_frame, or null if there is none. Each call first advances
     * the fake clock by 500 ms, so pending fragment commits and short posted delays run before the
     * lookup; polling loops that call it therefore also move time forward.
     */
    private static Fragment shown(LinkDeviceAddActivity wizard) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return wizard.getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
    }

    /** On the speaker's network, picks HomeNet from its scan list with the password; the page the join ends on. */
    private static Fragment join(StandInSpeaker speaker, String password) throws Exception {
        // The setup SSID is what the device-list wait below matches on, and it is the network the
        // phone joins next. routerKeys holds the one key the speaker accepts for HomeNet, which is
        // what makes the wrong-password test fail.
        speaker.ssid = "Living Room_Setup";
        speaker.routerKeys.put("HomeNet", "secret88");
        // Two scan entries, so the router list later shows exactly two rows. The success test's
        // joinSsid check shows that checking row 0 picks HomeNet.
        speaker.aps.add("{\"ssid\":\"HomeNet\",\"rssi\":-50}");
        speaker.aps.add("{\"ssid\":\"Cafe\",\"rssi\":-80}");
        Pages.mainScreenWithSpeaker();
        // The wizard is only built once the device manager holds a device reporting the setup
        // SSID.
        Wait.until(() -> DeviceManager.getInstance().getDevices().stream().anyMatch(d -> speaker.ssid.equals(d.ssid)));
        StandIns.joinWifi("Living Room_Setup");
        LinkDeviceAddActivity wizard = Robolectric.buildActivity(LinkDeviceAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinkDeviceAddActivity.class)).setup().get();
        // Jumps straight to the alternate-way step, skipping the 2.4 GHz notice and the WPS pages.
        wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SETTING);
        assertTrue(shown(wizard) instanceof WifiSettingFragment);
        shown(wizard).getView().findViewById(R.id.btn_dev_wifi_setting).performClick();
        // Idling on every poll gives the fragment switch after the click a chance to commit.
        // Returning null until the router page shows keeps the wait going.
        Fragment routers = Wait.until(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shown(wizard) instanceof ChooseNetworkFragment ? shown(wizard) : null; });
        ListView list = routers.getView().findViewById(R.id.vlist);
        Wait.until(() -> list.getCount() == 2);
        list.setItemChecked(0, true);
        ((EditText) routers.getView().findViewById(R.id.edit_router_pwd)).setText(password);
        routers.getView().findViewById(R.id.vtxt_connect).performClick();
        // the phone sees the router and goes back to it once the speaker has joined
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP]";
        ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE));
        // From here on, the phone's scan results hold only the secured HomeNet router.
        wifi.setScanResults(Collections.singletonList(home));
        // Waits until the join request has reached the speaker (joinSsid set). Only then is the
        // phone moved to HomeNet, as it would be after the speaker leaves its hotspot.
        Wait.until(() -> speaker.joinSsid);
        StandIns.joinWifi("HomeNet");
        // Either end page stops the wait; the callers assert which one they got.
        return Wait.until(() -> { Fragment page = shown(wizard);
            return page instanceof DirectLinkSuccessFragment || page instanceof DirectLinkFailedFragment ? page : null; });
    }

    @Test
    public void directSetupJoinsTheSpeakerToTheChosenRouter() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        try {
            // The right key for HomeNet, so the speaker reports OK and the app adopts the speaker.
            Fragment end = join(speaker, "secret88");
            assertTrue(end instanceof DirectLinkSuccessFragment);
            assertEquals("HomeNet", speaker.joinSsid);
            assertEquals("secret88", speaker.joinKey);
            assertEquals("OK", speaker.connectState);
            // The current device must be the very instance the manager holds for its IP, not an
            // equal copy.
            assertSame(DeviceManager.getInstance().getDevice(WAApplication.instance.currentDevice.ip), WAApplication.instance.currentDevice);
            assertEquals("Living Room", WAApplication.instance.currentDevice.name);
        } finally {
            StandIns.stop(speaker);
        }
    }

    @Test
    public void aWrongPasswordEndsOnTheFailurePageWhoseHelpOpensTheDirectHelp() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        try {
            // "wrong" does not match the routerKeys entry, so the speaker's connectState becomes
            // PAIRFAIL and the wizard ends on the failure page.
            Fragment failed = join(speaker, "wrong");
            assertTrue(failed instanceof DirectLinkFailedFragment);
            assertEquals("PAIRFAIL", speaker.connectState);
            failed.getView().findViewById(R.id.help).performClick();
            // The failure page's own activity is the wizard, so the cast holds and shown() reads
            // the same frame.
            assertTrue(shown((LinkDeviceAddActivity) failed.getActivity()) instanceof DirectHelpFragment);
        } finally {
            StandIns.stop(speaker);
        }
    }

    @After
    public void notZolo() {
        // Runs after every test, including those that never set the flag, since the flag is
        // static. The null check covers the case where no application instance exists.
        DeviceFlags.isZolo = false;
        if (WAApplication.instance != null)
            WAApplication.instance.linkDevice = null;
    }

    /** A Zolo build's alternate-way page, with the phone on the speaker's network (its gateway the setup address); Next pressed. */
    private static ZoloWifiSettingFragment zoloNext() {
        // Set before the main screen and wizard are built, so the wizard picks the Zolo setting
        // page for this step.
        DeviceFlags.isZolo = true;
        Pages.mainScreenWithSpeaker();
        StandIns.joinWifi("Living Room_Setup");
        // The phone's DHCP gateway is how the Zolo page finds the speaker; a later test checks
        // that linkDevice.ip equals setupAddress().
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, the host of the setting speaker.setup.address in tests
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        LinkDeviceAddActivity wizard = Robolectric.buildActivity(LinkDeviceAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinkDeviceAddActivity.class)).setup().get();
        wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SETTING);
        ZoloWifiSettingFragment page = (ZoloWifiSettingFragment) shown(wizard);
        Button next = page.getView().findViewById(R.id.btn_dev_wifi_setting);
        // On a Zolo build the button reads Next. The cast above already fails if a different page
        // was chosen.
        assertEquals("Next", next.getText().toString());
        next.performClick();
        // Returns the page rather than the wizard, so callers can press Next again and still reach
        // the wizard through getActivity().
        return page;
    }

    @Test
    public void theZoloPageFindsTheSpeakerAtTheSetupAddressAndAsksItHowItsJoinWent() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        try {
            speaker.ssid = "Living Room_Setup";
            speaker.aps.add("{\"ssid\":\"HomeNet\",\"rssi\":-50}");
            LinkDeviceAddActivity wizard = (LinkDeviceAddActivity) zoloNext().getActivity();
            Fragment routers = Wait.until(() -> shown(wizard) instanceof ChooseNetworkFragment ? shown(wizard) : null);
            // The Zolo page has filled linkDevice from the speaker it found at the setup address,
            // with the speaker's uuid prefixed by "uuid:".
            assertEquals("uuid:" + speaker.uuid, WAApplication.instance.linkDevice.uuid);
            assertEquals(LinkDeviceAddActivity.setupAddress(), WAApplication.instance.linkDevice.ip);
            ListView list = routers.getView().findViewById(R.id.vlist);
            // One scan entry gives one row, which is then checked.
            Wait.until(() -> list.getCount() == 1);
            // still on the speaker's network, the page asks the speaker how the join went before it goes on
            speaker.routerKeys.put("HomeNet", "secret88");
            list.setItemChecked(0, true);
            ((EditText) routers.getView().findViewById(R.id.edit_router_pwd)).setText("secret88");
            routers.getView().findViewById(R.id.vtxt_connect).performClick();
            Wait.until(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return shown(wizard) instanceof ConnectRouterFragment; });
            // getConnectState among the speaker's received commands shows the page polled it
            // before moving to ConnectRouterFragment.
            assertTrue(speaker.commands.contains("getConnectState"));
        } finally {
            StandIns.stop(speaker);
        }
    }

    @Test
    public void theZoloPageGivesUpAfter30sOfIncompleteAnswersThenNextAsksAgainAndBackFails() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        try {
            speaker.ssid = ""; // its status lacks the SSID
            ZoloWifiSettingFragment page = zoloNext();
            LinkDeviceAddActivity wizard = (LinkDeviceAddActivity) page.getActivity();
            // Each poll's shown() advances the fake clock by 500 ms, so polling moves time toward
            // the 30 s limit in the test name, after which the toast appears.
            Wait.until(() -> shown(wizard) != null && ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Connection lost. Please go to Wi-Fi settings to reconnect.", ShadowToast.getTextOfLatestToast());
            // Giving up leaves the same Zolo page in place instead of moving on.
            assertSame(page, shown(wizard));
            // With the SSID back, the speaker's status is complete, so the second Next reaches the
            // router list.
            speaker.ssid = "Living Room_Setup";
            page.getView().findViewById(R.id.btn_dev_wifi_setting).performClick();
            Wait.until(() -> shown(wizard) instanceof ChooseNetworkFragment);
            // The first Back leaves the router list and shown() lets that pop settle. The second
            // Back, from the setting page, ends on the link-failed page.
            wizard.onBackPressed();
            shown(wizard);
            wizard.onBackPressed();
            assertTrue(shown(wizard) instanceof LinkFailedFragment);
        } finally {
            StandIns.stop(speaker);
        }
    }
}
