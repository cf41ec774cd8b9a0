/*
 * Keeps the list of found speakers and the app's current device in step with the UPnP registry.
 * deviceAdded and deviceRemoved post their work to the main looper, so the list and the current
 * device change only there. deviceAdded builds one DeviceItem per speaker, keyed by its UDN
 * without the "uuid:" prefix, and makes it current if none is. It then reads the speaker's status
 * over HTTP to fill its storage, voice, input-mode and firmware fields, subscribes to its events
 * and reports it to DeviceStatusNotifier. deviceRemoved drops the item and picks a new current
 * device. PlayModeManager hears when the current device's status arrives and whenever a speaker
 * leaves, so the menu rows follow.
 */
package com.galsaza.service;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.api.DeviceProperties;
import com.galsaza.model.menu.PlayModeManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.service.event.EventParser;

import org.applog.AppLog;
import org.teleal.cling.android.DeviceStatusNotifier;
import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The speakers found on the network. Told by the UPnP registry of each speaker that comes and
 * goes, it keeps one DeviceItem per speaker, reads its status over HTTP and follows its events.
 */
public class DeviceManager implements RegistryListener {

    /**
     * The single instance; ConnectionManager subclasses this class, but getInstance still returns
     * this object.
     */
    private static final DeviceManager instance = new DeviceManager();

    /**
     * Copy-on-write, so callers iterating the live list that getDevices hands out see a snapshot
     * while the main thread adds or removes.
     */
    private final List<DeviceItem> devices = new CopyOnWriteArrayList<DeviceItem>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DeviceManager getInstance() {
        return instance;
    }

    public List<DeviceItem> getDevices() {
        return devices;
    }

    public boolean hasDevices() {
        return !devices.isEmpty();
    }

    @Override
    public void deviceAdded(Registry registry, final Device device) {
        // The duplicate check and the add run together on the main thread, so two reports of one
        // speaker give one item: the second report finds the first item and returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String uuid = uuidOf(device);
                if (find(uuid) != null)
                    return;
                final DeviceItem item = new DeviceItem();
                item.uuid = uuid;
                item.name = device.getDetails().getFriendlyName();
                // With speaker.http.port set, ip carries the port, and ipAddress and host copy it.
                item.ip = httpAddress(device.location.getHost());
                item.ipAddress = item.host = item.ip;
                item.alias = item.name;
                item.deviceId = item.uuid;
                item.properties.uuid = item.uuid;
                item.defaultName = item.deviceName = item.fallbackName = item.name;
                devices.add(item);
                // The first speaker found becomes current under both field names when none is
                // chosen yet.
                if (WAApplication.instance.currentDevice == null)
                    WAApplication.instance.currentDevice = WAApplication.instance.deviceItem = item;
                // The status arrives later; on failure nothing is set, so the status-derived
                // fields keep whatever the new item started with.
                DeviceProperties.getDeviceProperty(item, null, new DeviceProperties.PropertyCallback() {
                    @Override
                    public void onSuccess(String message, DeviceStatus status) {
                        item.hasUsb = status.hasUsb;
                        item.hasTf = status.hasTf;
                        // the slide menu's: firmware, internet and input modes, then its rows follow
                        item.hasTfCard = status.hasTf;
                        // the setup wizard's: the speaker's own network and the voice services it offers
                        item.ssid = status.ssid;
                        item.deviceInfo.aliasKey = status.alexaSupport;
                        item.deviceInfo.tvsToken = status.tvsSupport;
                        item.deviceInfo.duerosToken = status.duerosSupport;
                        item.plmSupport = status.plmSupport;
                        item.deviceInfo.internet = status.internet;
                        // Appending ".0.0" guarantees at least two parts: "4.2.8" gives 4 and 2,
                        // an empty firmware gives ["", "0", "0"] and so 0 and 0.
                        String[] release = (status.firmware + ".0.0").split("\\.");
                        // Non-digits are stripped and "0" is prefixed, so "V4" reads 4, "null" or
                        // an empty part reads 0 rather than throwing.
                        item.deviceInfo.modeId = Integer.parseInt("0" + release[0].replaceAll("\\D", ""));
                        item.deviceInfo.subId = Integer.parseInt("0" + release[1].replaceAll("\\D", ""));
                        // Only the current device's status rebuilds the menu; other speakers
                        // update silently.
                        if (item == WAApplication.instance.currentDevice)
                            PlayModeManager.getInstance().deviceChanged();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
                // Subscribes right away, without waiting for the status read.
                follow(item, device);

                // The notifier gets the uuid, the address (with the port when one is set) and the
                // friendly name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uuid", item.uuid);
                params.put("ip", item.ip);
                params.put("name", item.name);
                DeviceStatusNotifier.getInstance().notifyStatus(params);
            }
        });
    }

    @Override
    public void deviceRemoved(Registry registry, final Device device) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An unknown speaker gives null: the list stays unchanged, and the current device
                // is reselected only if it was null too.
                DeviceItem item = find(uuidOf(device));
                devices.remove(item);
                // Losing the current speaker makes the first remaining one current, or null when
                // none is left.
                if (WAApplication.instance.currentDevice == item)
                    WAApplication.instance.currentDevice = WAApplication.instance.deviceItem = devices.isEmpty() ? null : devices.get(0);
                // The menu is rebuilt on every removal, whether or not the current device changed.
                PlayModeManager.getInstance().deviceChanged();
            }
        });
    }

    /** The UPnP device of a found speaker, or null. */
    public static Device upnpDevice(DeviceItem item) {
        // Matches by the same prefix-stripped UDN the items use as uuid; null when there is no
        // UPnP service or the speaker has left the registry.
        if (item != null && ServiceManager.upnpService != null)
            for (Device device : ServiceManager.upnpService.getRegistry().getDevices())
                if (uuidOf(device).equals(item.uuid))
                    return device;
        return null;
    }

    /** The preset list's name for getDevice. */
    public DeviceItem getDeviceById(String key) {
        return getDevice(key);
    }

    /** The found speaker whose device id, uuid or address is the key, or null. */
    public DeviceItem getDevice(String key) {
        // Each item is checked by deviceId, then uuid, then ip; a null key never matches.
        for (DeviceItem item : devices)
            if (key != null && (key.equals(item.deviceId) || key.equals(item.uuid) || key.equals(item.ip)))
                return item;
        return null;
    }

    private static String uuidOf(Device device) {
        // "uuid:abc" becomes "abc"; the anchor removes only a leading prefix.
        return device.getIdentity().getUdn().replaceFirst("^uuid:", "");
    }

    private DeviceItem find(String uuid) {
        // The uuid must not be null.
        for (DeviceItem item : devices)
            if (uuid.equals(item.uuid))
                return item;
        return null;
    }

    /** Keeps the item's volume, channel and name as the speaker's events report them. */
    private void follow(final DeviceItem item, Device device) {
        // Subscribes to the service that serviceFinder picks for the device; each event is applied
        // through the main handler, like the list changes.
        ServiceManager.upnpService.getControlPoint().execute(new SubscriptionCallback(ServiceManager.serviceFinder.findService(device)) {
            @Override
            protected void eventReceived(org.teleal.cling.model.gena.GENASubscription subscription) {
                // A null map skips the event.
                final Map<String, String> values = EventParser.parseStateEvent(subscription);
                if (values == null)
                    return;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each key is optional; only the values present in this event change the
                        // item.
                        if (values.containsKey("Volume"))
                            item.playback.setVolume(Integer.parseInt(values.get("Volume")));
                        if (values.containsKey("Channel"))
                            item.playback.setChannel(Integer.parseInt(values.get("Channel")));
                        if (values.containsKey("DeviceName"))
                            item.name = values.get("DeviceName");
                    }
                });
            }

            @Override
            protected void failed(Exception e) {
                // A failed subscription is only logged; the item keeps its last values.
                AppLog.log("UPNP-EVENT", item.name + " events: " + e);
            }
        });
    }

    /**
     * A speaker's HTTP API answers on port 80 of its address; the system property
     * speaker.http.port points runs and tests at a stand-in's port instead.
     */
    private static String httpAddress(String host) {
        String port = System.getProperty("speaker.http.port");
        return port == null ? host : host + ":" + port;
    }
}
