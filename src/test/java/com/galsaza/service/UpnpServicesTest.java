package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.control.AlarmService;
import com.galsaza.service.control.DeviceControlService;
import com.galsaza.service.event.EventParser;
import com.galsaza.service.queue.QueueService;
import com.galsaza.service.upnp.ServiceCallback;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import standin.StandInSpeaker;

/** The UPnP jobs, on the speaker that the app's bound UPnP service finds: the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpnpServicesTest {
    /**
     * Written from the UPnP registry's threads and read from the test thread, hence a
     * copy-on-write list; entries read "added <name>" or "removed <name>".
     */
    private final List<String> registryEvents = new CopyOnWriteArrayList<String>();
    private StandInSpeaker speaker;
    private Device device;

    @Before
    public void findSpeaker() throws Exception {
        // Set before speakerOnWifi, so the 3-second timeout is already in place when the app's
        // UPnP service starts on a later looper idle.
        AndroidUpnpServiceImpl.setTimeoutSeconds(3);
        speaker = StandIns.speakerOnWifi();
        // Wait.until idles the main looper so the app can bind its UPnP service; the lambda yields
        // null until the service exists and its registry holds at least one device, and that first
        // device is the one every test uses.
        device = Wait.until(() -> ServiceManager.upnpService == null ? null
                : ServiceManager.upnpService.getRegistry().getDevices().stream().findFirst().orElse(null));
        // Registered once the speaker is already in the registry; the tests read it for later
        // changes: the re-add after a Wi-Fi change and the removal after the speaker stops.
        ServiceManager.upnpService.getRegistry().addListener(new RegistryListener() {
            @Override
            public void deviceAdded(Registry registry, Device device) {
                registryEvents.add("added " + device.getDetails().getFriendlyName());
            }

            @Override
            public void deviceRemoved(Registry registry, Device device) {
                registryEvents.add("removed " + device.getDetails().getFriendlyName());
            }
        });
    }

    @After
    public void stop() throws Exception {
        StandIns.stop(speaker);
    }

    @Test
    public void playQueue() throws Exception {
        // Subscribes before any queue change so the later loop-mode event is caught; each event
        // becomes a map through parsePlaylistEvent.
        List<Map<String, String>> events = subscribe(ServiceManager.serviceFinder.getQueueService(device), EventParser::parsePlaylistEvent);
        ok(cb -> QueueService.createQueue(queue("Mine", "a"), device, cb));
        ok(cb -> QueueService.appendTracksInQueue(queue("Mine", "b"), device, cb));
        ok(cb -> QueueService.appendTracksInQueueEx(queue("Mine", "c"), 1, 1, device, cb));
        // browseQueue's output map carries the queue's XML under QueueContext, compared in full
        // with what queue builds; it shows the three calls above leave a, b, c in that order.
        assertEquals(queue("Mine", "a", "b", "c"), ok(cb -> QueueService.browseQueue(device, "Mine", cb)).get("QueueContext"));
        // replaceQueue swaps Mine's tracks for d and e, while backUpQueue makes a separate queue
        // named Saved; the two browses below check that neither call touched the other queue.
        ok(cb -> QueueService.replaceQueue(queue("Mine", "d", "e"), device, cb));
        ok(cb -> QueueService.backUpQueue(queue("Saved", "f"), device, cb));
        assertEquals(queue("Mine", "d", "e"), ok(cb -> QueueService.browseQueue(device, "Mine", cb)).get("QueueContext"));
        assertEquals(queue("Saved", "f"), ok(cb -> QueueService.browseQueue(device, "Saved", cb)).get("QueueContext"));
        // The USB disk queue is expected as a named queue with no tracks, the XML that
        // queue("USBDiskQueue") gives.
        assertEquals(queue("USBDiskQueue"), ok(cb -> QueueService.browseQueueUSBDisk(device, cb)).get("QueueContext"));
        ok(cb -> QueueService.playQueueWithIndex("Mine", 2, device, cb));
        // CurrentIndex comes back as the string "2", the index given to playQueueWithIndex.
        assertEquals("2", ok(cb -> QueueService.getQueueIndex("Mine", device, cb)).get("CurrentIndex"));
        ok(cb -> QueueService.setQueueLoopMode(1, device, cb));
        ok(cb -> QueueService.setQueuePolicy(device, "shuffle", cb));
        // Events arrive asynchronously, so this polls the collected list for the first event whose
        // LoopMpde key reads "1", the mode set above; that same event must name Mine and index 2.
        Map<String, String> event = Wait.until(() -> events.stream().filter(e -> "1".equals(e.get("LoopMpde"))).findFirst().orElse(null));
        assertEquals("Mine", event.get("CurretPlayListName"));
        assertEquals("2", event.get("CurrentIndex"));
        ok(cb -> QueueService.deleteQueue("Mine", device, cb));
        // an action that fails: the queue is gone, the speaker answers with a SOAP fault
        assertEquals("BrowseQueue: Error: BrowseQueue: no queue Mine (501)",
                ((Throwable) call(cb -> QueueService.browseQueue(device, "Mine", cb))).getMessage());
    }

    @Test
    public void userLogin() throws Exception {
        // Login then logout for ann: LoginStatus must read "1" in between and "0" afterward, so
        // the speaker keeps the login state across calls.
        ok(cb -> QueueService.loginUser(device, "ann", "secret", "SN1", "Tidal", cb));
        assertEquals("1", ok(cb -> QueueService.userLoginCheck(device, "ann", cb)).get("LoginStatus"));
        ok(cb -> QueueService.logoutUser(device, "ann", cb));
        assertEquals("0", ok(cb -> QueueService.userLoginCheck(device, "ann", cb)).get("LoginStatus"));
    }

    @Test
    public void alarms() throws Exception {
        // The URI holds & and ?, so the round trip checks that these survive being sent and read
        // back.
        AlarmInfo alarm = new AlarmInfo();
        alarm.name = "Wake";
        alarm.enable = true;
        alarm.trigger = "daily";
        alarm.time = "07:30:00";
        alarm.volume = 20;
        alarm.uri = "http://radio/1?a=1&b=2";
        ok(cb -> AlarmService.setAlarmQueue(device, alarm, cb));
        // getAlarmQueue returns the alarm's raw text under AlarmContext; only its Time attribute
        // is checked.
        assertTrue(ok(cb -> AlarmService.getAlarmQueue(device, "Wake", cb)).get("AlarmContext").toString().contains("Time=\"07:30:00\""));
        // getTotalAlarmQueue instead returns a list of parsed AlarmInfo objects under
        // AlarmContext, so each field can be compared.
        List<?> all = (List<?>) ok(cb -> AlarmService.getTotalAlarmQueue(device, cb)).get("AlarmContext");
        AlarmInfo read = (AlarmInfo) all.get(0);
        // Count and fields are compared as one list, so a mismatch shows every field at once.
        assertEquals(Arrays.asList(1, "Wake", true, "daily", "07:30:00", 20, "http://radio/1?a=1&b=2"),
                Arrays.asList(all.size(), read.name, read.enable, read.trigger, read.time, read.volume, read.uri));
        ok(cb -> AlarmService.deleteAlarmQueue(device, "Wake", cb));
        // After the delete the total list is empty rather than missing.
        assertEquals(0, ((List<?>) ok(cb -> AlarmService.getTotalAlarmQueue(device, cb)).get("AlarmContext")).size());
    }

    @Test
    public void renderingControlAndEvents() throws Exception {
        // The first event after subscribing carries the current state, so Volume must already read
        // "30" before anything is changed.
        List<Map<String, String>> events = subscribe(ServiceManager.serviceFinder.findService(device), EventParser::parseStateEvent);
        assertEquals("30", Wait.until(() -> events.isEmpty() ? null : events.get(0)).get("Volume"));
        ok(cb -> DeviceControlService.setVolume(42, device, cb));
        ok(cb -> DeviceControlService.setChannel(1, device, cb));
        // Waits for the event reporting Channel "1"; because setVolume ran first, that event must
        // also show Volume "42", with Mute still "0".
        Map<String, String> event = Wait.until(() -> events.stream().filter(e -> "1".equals(e.get("Channel"))).findFirst().orElse(null));
        assertEquals("42", event.get("Volume"));
        assertEquals("0", event.get("Mute"));
        DeviceItem item = WAApplication.instance.currentDevice;
        // The app's own model of the current speaker must catch up to both changes as well;
        // Wait.until treats false as not yet, so this polls until both hold.
        Wait.until(() -> item.playback.getVolume() == 42 && item.playback.getChannel() == 1);
        // Reads the state back by a direct action; CurrentVolume and CurrentChannel come back as
        // strings.
        Map info = ok(cb -> DeviceControlService.getControlDeviceInfo(device, cb));
        assertEquals(Arrays.asList("42", "1"), Arrays.asList(info.get("CurrentVolume"), info.get("CurrentChannel")));
    }

    @Test
    public void wifiChangeClearsDevicesAndFindsThemAgain() throws Exception {
        // Waits until the app has picked a current device, so its clearing below can be seen.
        Wait.until(() -> WAApplication.instance.currentDevice);
        // Drops startup events so only events after the network change count.
        registryEvents.clear();
        // Moving the SSID from "home" to "office" before the broadcast is the change the asserts
        // below expect the app to answer by dropping all devices.
        StandIns.joinWifi("office");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, StandIns.wifiConnected()));
        // Idling the main looper delivers the broadcast to the app before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceManager.getInstance().getDevices().isEmpty());
        assertNull(WAApplication.instance.currentDevice);
        Wait.until(() -> registryEvents.contains("added Living Room"));
        assertEquals("Living Room", Wait.until(() -> WAApplication.instance.currentDevice).name);
    }

    @Test
    public void speakerGoesAway() throws Exception {
        speaker.stop();
        // With the speaker stopped, the action fails at the network layer; the message starts with
        // the action name, then some java.net exception class, which is left open.
        String failure = ((Throwable) call(cb -> DeviceControlService.setVolume(10, device, cb))).getMessage();
        assertTrue(failure, failure.startsWith("SetVolume: SetVolume failed: java.net."));
        // The registry later drops the unreachable device, reported through the listener, leaving
        // it empty.
        Wait.until(() -> registryEvents.contains("removed Living Room"));
        assertTrue(ServiceManager.upnpService.getRegistry().getDevices().isEmpty());
    }

    private static String queue(String name, String... tracks) {
        StringBuilder context = new StringBuilder("<PlayList><ListName>" + name + "</ListName><Tracks>");
        for (String track : tracks)
            context.append("<Track><URL>http://music/").append(track).append(".mp3</URL></Track>");
        return context.append("</Tracks></PlayList>").toString();
    }

    /**
     * Subscribes through the app's control point and returns a list that fills as events arrive,
     * each turned into a map by the given parser; a subscription failure becomes an AssertionError
     * inside the callback.
     */
    private List<Map<String, String>> subscribe(Service events, final Function<org.teleal.cling.model.gena.GENASubscription, Map<String, String>> parser) {
        final List<Map<String, String>> parsed = new CopyOnWriteArrayList<Map<String, String>>();
        ServiceManager.upnpService.getControlPoint().execute(new SubscriptionCallback(events) {
            @Override
            protected void eventReceived(org.teleal.cling.model.gena.GENASubscription subscription) {
                parsed.add(parser.apply(subscription));
            }

            @Override
            protected void failed(Exception e) {
                throw new AssertionError(e);
            }
        });
        return parsed;
    }

    /** Runs one service call and waits for its outcome on the main thread: the output map, or the failure. */
    private static Object call(Consumer<ServiceCallback> job) throws InterruptedException {
        // Holds either the output map or the Throwable; Wait.until returns as soon as either is
        // set, and throws after 15 seconds if the callback never fires.
        final AtomicReference<Object> outcome = new AtomicReference<Object>();
        job.accept(new ServiceCallback() {
            @Override
            public void onSuccess(Map values) {
                // Success must arrive on the main looper, the one Wait.until idles while it polls.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                outcome.set(values);
            }

            @Override
            public void onFailure(Throwable e) {
                outcome.set(e);
            }
        });
        return Wait.until(outcome::get);
    }

    /**
     * Like call, but a failure is wrapped in an AssertionError, so tests can read the output map
     * directly.
     */
    private static Map ok(Consumer<ServiceCallback> job) throws InterruptedException {
        Object outcome = call(job);
        if (outcome instanceof Throwable)
            throw new AssertionError(outcome);
        return (Map) outcome;
    }
}
