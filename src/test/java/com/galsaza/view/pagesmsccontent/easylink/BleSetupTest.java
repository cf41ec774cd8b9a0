/*
 * Drives the LinkDeviceAddActivity setup wizard through Bluetooth LE discovery, Wi-Fi password
 * entry, device config and the drop-mode WPS step, using Robolectric shadows for Bluetooth and the
 * main looper. search turns on the LE feature, grants location, enables the adapter and queues
 * scan results, then shows the search step and moves the clock 11 s. After that, the page in
 * vlink_add_frame depends on how many devices were found. shown idles the main looper before it
 * reads that frame, so pending steps are applied first. resetFlags clears the static dropModeFlow
 * flag after each test.
 */
package com.galsaza.view.pagesmsccontent.easylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.BleConfigFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.BleDeviceListFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.ConnectFailedFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.ConnectSuccessFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.LinkWpsFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.WifiPasswordFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.WifiSettingFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.WpsNextStepFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import config.DeviceFlags;
import standin.StandInSpeaker;

/** The BLE setup (device scan, password, config, success) and the drop-mode WPS page, in the wizard as the main screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class BleSetupTest {

    @After
    public void resetFlags() {
        DeviceFlags.dropModeFlow = false;
    }

    private static LinkDeviceAddActivity wizard(Activity from) {
        // setup() takes the activity through create, start and resume, so its frame is ready for
        // showStep.
        return Robolectric.buildActivity(LinkDeviceAddActivity.class, new Intent(from, LinkDeviceAddActivity.class)).setup().get();
    }

    private static Fragment shown(LinkDeviceAddActivity wizard) {
        // Runs posted work first, so fragment commits from the last action are applied before the
        // frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return wizard.getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
    }

    /** Bluetooth LE on, location allowed, and these devices in range; the scan started by the search step ends. */
    private static BluetoothDevice[] search(LinkDeviceAddActivity wizard, String... addresses) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice[] devices = new BluetoothDevice[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            // Each address becomes a device, and its scan result has no scan record, an RSSI of
            // -50 and a timestamp of 0.
            devices[i] = adapter.getRemoteDevice(addresses[i]);
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(devices[i], null, -50, 0));
        }
        wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SEARCH);
        // Right after showStep, before the clock moves, the device list page must be in place.
        assertTrue(shown(wizard) instanceof BleDeviceListFragment);
        // Moves the simulated clock 11 s so the scan ends and the wizard picks the next page from
        // what was found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        return devices;
    }

    private static void click(LinkDeviceAddActivity wizard, int id) {
        shown(wizard).getView().findViewById(id).performClick();
        // Idles after the click so the page change the click starts is applied before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One speaker in range: its password page, the password kept per SSID, the config page, the speaker on the LAN: success, whose Next goes on to Alexa. */
    @Test
    public void bleSetupEndsWithTheSpeakerAsCurrentDevice() throws Exception {
        StandInSpeaker speaker = StandIns.speakerOnWifi();
        try {
            Activity main = Pages.mainScreenWithSpeaker();
            // Clearing the current device means the success check below can only pass if the
            // wizard sets the configured speaker as the current device.
            WAApplication.instance.currentDevice = null;
            LinkDeviceAddActivity wizard = wizard(main);
            BluetoothDevice device = search(wizard, "00:11:22:33:44:55")[0];
            assertTrue(shown(wizard) instanceof WifiPasswordFragment);
            ((EditText) shown(wizard).getView().findViewById(R.id.edit_router_pwd)).setText("secret88");
            shown(wizard).getView().findViewById(R.id.vtxt_connect).performClick();
            // Commits the pending page change without running the main looper, so the config page
            // can be read before work posted to the main thread runs.
            wizard.getSupportFragmentManager().executePendingTransactions();
            Fragment config = wizard.getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
            assertTrue(config instanceof BleConfigFragment);
            // Reads the private field device by reflection, to show that the config page has the
            // same BluetoothDevice the scan returned.
            assertSame(device, ReflectionHelpers.getField(config, "device"));
            assertEquals("secret88", wizard.password);
            // The password is stored under the SSID of the current Wi-Fi connection.
            assertEquals("secret88", new WifiPasswordStore(wizard).getPassword(WifiUtils.getConnectionInfo().getSSID()));
            Wait.until(() -> shown(wizard) instanceof ConnectSuccessFragment);
            assertEquals("Living Room", WAApplication.instance.currentDevice.name);
            // After connecting, the app must send the speaker a timeSync command.
            Wait.until(() -> speaker.commands.stream().anyMatch(c -> c.startsWith("timeSync:")));
            click(wizard, R.id.btn_connect_success_next);
            Wait.until(() -> shown(wizard) instanceof FragAmazonAlexaReadyInfo);
            // Success's Next opens the Alexa ready page, which asks the speaker for its ALEXA
            // login status.
            assertTrue(speaker.commands.contains("getLoginStatus:ALEXA"));
        } finally {
            StandIns.stop(speaker);
        }
    }

    /** No device in range: the direct Wi-Fi setup; two: the list shows both and a tap opens the password page for that one. */
    @Test
    public void theScanListDecidesThePage() {
        LinkDeviceAddActivity wizard = wizard(Robolectric.setupActivity(Activity.class));
        // With no addresses, the scan finds nothing and the wizard falls back to the Wi-Fi setup
        // page.
        search(wizard);
        assertTrue(shown(wizard) instanceof WifiSettingFragment);
        // The same wizard is searched again, this time with two devices, so the list page must
        // show both.
        BluetoothDevice[] devices = search(wizard, "00:11:22:33:44:55", "66:77:88:99:AA:BB");
        ListView list = shown(wizard).getView().findViewById(R.id.list_view);
        assertEquals(2, list.getCount());
        // Tapping the view built for position 1 opens the password page for the second device.
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(shown(wizard) instanceof WifiPasswordFragment);
        assertSame(devices[1], ReflectionHelpers.getField(shown(wizard), "device"));
    }

    /** Drop mode: the WPS step is LinkWpsFragment, whose hint names the button and whose back goes to the drop-mode step; next waits for the speaker, and with none the failure page. */
    @Test
    public void dropModeWpsPageWaitsThenFails() {
        // Drop mode makes the WPS step show LinkWpsFragment; resetFlags turns the flag off again.
        DeviceFlags.dropModeFlow = true;
        LinkDeviceAddActivity wizard = wizard(Robolectric.setupActivity(Activity.class));
        wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_STEP_WPS);
        assertTrue(shown(wizard) instanceof LinkWpsFragment);
        assertEquals("Find the button WPS as shown below.", ((TextView) shown(wizard).getView().findViewById(R.id.vezlink_wps_hinta)).getText().toString());
        // Back must lead to the page titled "Device Drop Mode", so the test returns to the WPS
        // step before trying next.
        click(wizard, R.id.vback);
        assertEquals("Device Drop Mode", Pages.title(shown(wizard)));
        wizard.showStep(LinkDeviceAddActivity.LinkStep.LINK_STEP_WPS);
        click(wizard, R.id.next);
        assertTrue(shown(wizard) instanceof WpsNextStepFragment);
        // With no speaker joining, moving the clock 62 s must end on the failure page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertTrue(shown(wizard) instanceof ConnectFailedFragment);
    }
}
