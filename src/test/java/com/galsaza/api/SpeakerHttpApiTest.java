/*
 * Drives the app's speaker HTTP calls in DeviceProperties, MultiroomApi, DeviceApi and
 * GalsaZaDetector against a StandInSpeaker started fresh for each test with two slaves. It checks
 * what the callbacks deliver and what the speaker recorded: its commands, mode, name, slaves and
 * settings. The calls are asynchronous, so each result lands in an AtomicReference that Wait.until
 * polls. The device is also made WAApplication's current device, which some calls read.
 */
package com.galsaza.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.WifiAp;
import com.galsaza.testing.Wait;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;
import org.teleal.cling.GalsaZaDetector;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInSpeaker;

/** The speaker's HTTP API jobs, through the app's own classes, against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerHttpApiTest {

    /**
     * Kitchen is the name the status reads below expect, and the uuid comes back in the uuid and
     * upnpUuid checks.
     */
    private final StandInSpeaker speaker = new StandInSpeaker("FF31F09E-1A5D-4D2B-8C5C-00226C000001", "Kitchen");
    private final DeviceItem device = new DeviceItem();

    @Before
    public void startSpeaker() throws Exception {
        // start returns the address the speaker listens on, used as device.ip by every call.
        device.ip = speaker.start();
        device.uuid = speaker.uuid;
        device.name = speaker.name;
        WAApplication.instance.currentDevice = device;
        speaker.slaves.put("127.0.0.21", new StandInSpeaker.Slave("127.0.0.21", "Bedroom", "uuid-bed"));
        speaker.slaves.put("127.0.0.22", new StandInSpeaker.Slave("127.0.0.22", "Hall", "uuid-hall"));
    }

    @After
    public void stopSpeaker() throws Exception {
        speaker.stop();
    }

    /**
     * One collector for several callback interfaces: every success or failure method stores into
     * value, so a test can await either outcome and then check its type.
     */
    private static class Result<T> implements DeviceProperties.PropertyCallback, DeviceProperties.StringCallback,
            MultiroomApi.StringCallback {
        final AtomicReference<Object> value = new AtomicReference<>();

        public void onSuccess(String message, DeviceStatus status) { value.set(status); }
        public void onSuccess(String message) { value.set(message); }
        public void onResult(String text) { value.set(text); }
        public void onFailure(Throwable error) { value.set(error); }
        public void onError(Throwable e) { value.set(e); }

        /**
         * get waits for any non-null value and casts it unchecked, so a failure arriving where T
         * is DeviceStatus surfaces as a ClassCastException at the caller.
         */
        @SuppressWarnings("unchecked")
        T get() {
            Wait.until(() -> value.get() != null);
            return (T) value.get();
        }
    }

    /**
     * Runs a call with an EmptyCallback and returns the raw ApiResponse text; only onSuccess is
     * overridden, so a failed call never fills text and the wait cannot end through it.
     */
    private String rawReply(java.util.function.Consumer<EmptyCallback> call) {
        AtomicReference<String> text = new AtomicReference<>();
        call.accept(new EmptyCallback() {
            @Override public void onSuccess(Object o) { text.set(((ApiResponse) o).text); }
        });
        Wait.until(() -> text.get() != null);
        return text.get();
    }

    @Test
    public void readsStatusOntoDeviceItemAndOfAnotherSpeaker() {
        Result<DeviceStatus> own = new Result<>();
        DeviceProperties.getDeviceProperty(device, null, own);
        assertEquals("Kitchen", own.get().deviceName);
        // Reading its own status also fills device.status, where upnpUuid carries a uuid: prefix
        // and rssi comes back as -45.
        assertEquals("uuid:" + speaker.uuid, device.status.upnpUuid);
        assertEquals(-45, device.status.rssi);

        DeviceItem slave = new DeviceItem();
        slave.ip = "127.0.0.22";
        Result<DeviceStatus> other = new Result<>();
        // Passing a slave reads that speaker's status through the master, and the result
        // overwrites device.status too, as the Hall check below shows.
        DeviceProperties.getDeviceProperty(device, slave, other);
        assertEquals("Hall", other.get().deviceName);
        assertEquals("Hall", device.status.deviceName);
    }

    @Test
    public void probesSpeakerOnlyOnVendorNetwork() {
        // With Robolectric's default Wi-Fi info the probe leaves detected false. After the BSSID
        // is set to one starting 00:22:6c, detected turns true and the speaker receives
        // getStatusEx and getDebugInfo.
        GalsaZaDetector.probeDevice(device.ip, null);
        assertFalse(GalsaZaDetector.detected);
        WifiInfo vendorAp = ShadowWifiInfo.newInstance();
        shadowOf(vendorAp).setBSSID("00:22:6c:12:34:56");
        shadowOf((WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(vendorAp);
        GalsaZaDetector.probeDevice(device.ip, null);
        assertTrue(GalsaZaDetector.detected);
        Wait.until(() -> speaker.commands.contains("getStatusEx") && speaker.commands.contains("getDebugInfo"));
    }

    @Test
    public void readsSetupModeSpeakerAtBareAddress() {
        Result<DeviceStatus> result = new Result<>();
        // getStatusExProperty takes a bare address string rather than a DeviceItem.
        DeviceProperties.getStatusExProperty(device.ip, result);
        assertEquals("HomeNet", result.get().ssid);
    }

    @Test
    public void errorReplyAndUnreachableSpeakerReachOnFailure() throws Exception {
        DeviceItem notGrouped = new DeviceItem();
        notGrouped.ip = "127.0.0.99";
        Result<Object> error = new Result<>();
        DeviceProperties.getDeviceProperty(device, notGrouped, error);
        assertTrue(error.get() instanceof org.json.JSONException);

        DeviceItem gone = new DeviceItem();
        // Port 0 lets the system pick a free port, and the socket closes at the block's end, so
        // nothing listens there and the request fails with an IOException.
        try (ServerSocket socket = new ServerSocket(0)) {
            gone.ip = "127.0.0.1:" + socket.getLocalPort();
        }
        Result<Object> unreachable = new Result<>();
        DeviceProperties.getDeviceProperty(gone, unreachable);
        assertTrue(unreachable.get() instanceof java.io.IOException);
    }

    @Test
    public void setsAndReadsSleepTimer() {
        Result<String> set = new Result<>();
        // Setting 600 seconds and reading back right away must give 591 to 600, allowing for
        // seconds that pass between the calls.
        DeviceProperties.requestWithInt(device, 600, set);
        assertEquals("OK", set.get());
        Result<String> left = new Result<>();
        DeviceProperties.requestCommand(device, left);
        int seconds = Integer.parseInt(left.get());
        assertTrue(seconds > 590 && seconds <= 600);

        Result<String> off = new Result<>();
        // A value of 0 goes to the speaker as setShutdown:-1, the last command recorded.
        DeviceProperties.requestWithInt(device, 0, off);
        off.get();
        assertEquals("setShutdown:-1", speaker.commands.get(speaker.commands.size() - 1));
    }

    @Test
    public void switchesInputSource() {
        // sendCommand has no callback, so the test waits on the speaker's recorded mode instead.
        DeviceProperties.sendCommand(device, "line-in");
        Wait.until(() -> speaker.mode.equals("line-in"));
    }

    @Test
    public void readsWifiScanListAndRepairsACutReply() {
        // The first entry has every field and the second only ssid and rssi; both must still
        // parse, giving a list of two.
        speaker.aps.add("{\"ssid\":\"HomeNet\",\"bssid\":\"00:11:22:33:44:55\",\"rssi\":-50,\"channel\":6,"
                + "\"auth\":\"WPA2PSK\",\"encry\":\"AES\",\"extch\":0}");
        speaker.aps.add("{\"ssid\":\"Cafe\",\"rssi\":-80}");
        AtomicReference<List<WifiAp>> aps = new AtomicReference<>();
        DeviceProperties.WifiListCallback callback = new DeviceProperties.WifiListCallback() {
            public void onSuccess(String message, List<WifiAp> list) { aps.set(list); }
            public void onFailure(Throwable error) { }
        };
        DeviceProperties.getApList(device, callback);
        Wait.until(() -> aps.get() != null);
        assertEquals(2, aps.get().size());
        assertEquals("WPA2PSK", aps.get().get(0).auth);
        assertEquals(6, aps.get().get(0).channel);
        assertEquals(-80, aps.get().get(1).rssi);

        // An unterminated third entry cuts the reply's JSON short; the parsed list still holds
        // just the two complete entries.
        speaker.aps.add("{\"ssid\":\"Cut");
        aps.set(null);
        DeviceProperties.getApList(device, callback);
        Wait.until(() -> aps.get() != null);
        assertEquals(2, aps.get().size());
    }

    @Test
    public void movesOldUpdateServerWhateverItsCase() {
        // The old host is in mixed case; checkUpdateServer still matches it and writes the
        // lower-case new host with the same port 8020 and path.
        speaker.updateServer = "http://FWUpdate.Old-Server.example:8020/update";
        DeviceProperties.checkUpdateServer(device);
        Wait.until(() -> speaker.updateServer.equals("http://update.new-server.example:8020/update"));
    }

    @Test
    public void listsSlavesAndReadsOneThroughItsMaster() {
        // Bedroom gets mask 1, so it lists as mask, while Hall, left unchanged, lists as unmask.
        // Bedroom comes first and carries role slave and the master's uuid.
        speaker.slaves.get("127.0.0.21").mask = "1";
        speaker.slaves.get("127.0.0.21").volume = 35;
        AtomicReference<List<DeviceItem>> slaves = new AtomicReference<>();
        MultiroomApi.getSlaveList(device, new MultiroomApi.SlaveListCallback() {
            public void onSlaveList(List<DeviceItem> list) { slaves.set(list); }
            public void onError(Throwable e) { }
        });
        Wait.until(() -> slaves.get() != null);
        assertEquals(2, slaves.get().size());
        DeviceItem bedroom = slaves.get().get(0);
        assertEquals("127.0.0.21", bedroom.ip);
        assertEquals("mask", bedroom.maskState);
        assertEquals("unmask", slaves.get().get(1).maskState);
        assertEquals("slave", bedroom.role);
        assertEquals(speaker.uuid, bedroom.masterUuid);

        // A slave's status is fetched through its master, and the raw reply is checked for
        // Bedroom's DeviceName.
        String status = rawReply(cb -> MultiroomApi.getSlaveStatus(device, bedroom, cb));
        assertTrue(status.contains("\"DeviceName\":\"Bedroom\""));

        // With no current speaker left, the list still answers, as an error.
        WAApplication.instance.currentDevice = null;
        AtomicReference<Throwable> error = new AtomicReference<>();
        MultiroomApi.getSlaveList(device, new MultiroomApi.SlaveListCallback() {
            public void onSlaveList(List<DeviceItem> list) { }
            public void onError(Throwable e) { error.set(e); }
        });
        Wait.until(error::get);
    }

    @Test
    public void renamesAndRegroupsSpeakers() {
        rawReply(cb -> MultiroomApi.setDeviceName(device, "Kitchen & Bar", cb));
        assertEquals("Kitchen & Bar", speaker.name);
        // With useHexDeviceName on, the name is sent as its bytes in hex, so Room #2 becomes 52 6F
        // 6F 6D 20 23 32. The finally block switches the flag back for the other tests.
        AppConfig.useHexDeviceName = true;
        try {
            rawReply(cb -> MultiroomApi.setDeviceName(device, "Room #2", cb));
            assertTrue(speaker.commands.contains("setHexDeviceName:526F6F6D202332"));
            assertEquals("Room #2", speaker.name);
        } finally {
            AppConfig.useHexDeviceName = false;
        }

        DeviceItem bedroom = new DeviceItem();
        bedroom.ip = "127.0.0.21";
        // A slave is renamed through its master's address.
        rawReply(cb -> MultiroomApi.setSlaveDeviceName(device, bedroom, "Kids room", cb));
        assertEquals("Kids room", speaker.slaves.get("127.0.0.21").name);

        Result<String> mask = new Result<>();
        // maskSlave and unmaskSlave set the slave's mask to 1 and 0 and answer OK.
        MultiroomApi.maskSlave(device.ip, "127.0.0.21", mask);
        assertEquals("OK", mask.get());
        assertEquals("1", speaker.slaves.get("127.0.0.21").mask);
        Result<String> unmask = new Result<>();
        MultiroomApi.unmaskSlave(device.ip, "127.0.0.21", unmask);
        unmask.get();
        assertEquals("0", speaker.slaves.get("127.0.0.21").mask);

        // Channel and volume take no callback, so the test waits for both values on the speaker.
        MultiroomApi.setSlaveChannel(device, bedroom, 1);
        MultiroomApi.setSlaveVolume(device, bedroom, 42);
        Wait.until(() -> speaker.slaves.get("127.0.0.21").volume == 42 && speaker.slaves.get("127.0.0.21").channel == 1);

        Result<String> kick = new Result<>();
        MultiroomApi.exitGroup(device.ip, "127.0.0.22", kick);
        kick.get();
        assertFalse(speaker.slaves.containsKey("127.0.0.22"));
        rawReply(cb -> DeviceApi.ungroup(device, cb));
        assertTrue(speaker.slaves.isEmpty());
    }

    @Test
    public void readsNetworkSecurity() {
        AtomicReference<String[]> result = new AtomicReference<>();
        MultiroomApi.SecureModeCallback callback = new MultiroomApi.SecureModeCallback() {
            public void onResult(String pass, String mode) { result.set(new String[] {pass, mode}); }
            public void onError(Throwable e) { }
        };
        // With no network password set, the pass comes back empty and the mode 0; after
        // requestWithValue sets one, the same password comes back with mode 1.
        MultiroomApi.getNetwork(device, callback);
        Wait.until(() -> result.get() != null);
        assertEquals("", result.get()[0]);
        assertEquals("0", result.get()[1]);

        rawReply(cb -> DeviceProperties.requestWithValue(device, "s3cret", cb));
        result.set(null);
        MultiroomApi.getNetwork(device, callback);
        Wait.until(() -> result.get() != null);
        assertEquals("s3cret", result.get()[0]);
        assertEquals("1", result.get()[1]);
    }
}
