package com.galsaza.service;

import com.galsaza.app.WAApplication;
import com.galsaza.service.queue.QueueService;
import com.galsaza.service.upnp.ServiceCallback;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.browsequeue.result.QueueTracks;

import java.util.Map;

/** Joins the UPnP service classes to the bound UPnP service and to a device's services. */
public class ServiceManager {

    /** The bound UPnP service; the application sets it when it binds AndroidUpnpServiceImpl. */
    public static AndroidUpnpService upnpService;

    public static final ServiceFinder serviceFinder = new ServiceFinder();

    /** The Pandora and Douban FM sign-ins the speaker hands on. */
    public interface PandoraListener {
        void onSuccess(org.teleal.cling.support.playqueue.callback.browsequeue.model.PandoraLoginInfo info);

        void onFailure(Throwable error);
    }

    public interface DoubanListener {
        void onSuccess(org.teleal.cling.support.playqueue.callback.browsequeue.model.DoubanLoginInfo info);

        void onFailure(Throwable error);
    }

    public interface BrowseCallback {
        void onResult(QueueTracks result);

        void onError(Throwable e);
    }

    /** Reads the songs of the current speaker's USB disk; the callback runs on a UPnP thread. */
    public void browse(final BrowseCallback callback) {
        Device device = DeviceManager.upnpDevice(WAApplication.instance.currentDevice);
        if (device == null) {
            callback.onError(new IllegalStateException("no speaker"));
            return;
        }
        QueueService.browseQueueUSBDisk(device, new ServiceCallback() {
            @Override
            public void onSuccess(Map values) {
                try {
                    callback.onResult(new QueueTracks(PlaybackController.tracks((String) values.get("QueueContext"))));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onError(e);
            }
        });
    }

    public static class ServiceFinder {
        /** The device's RenderingControl service (volume, channel, alarms), or null. */
        public Service findService(Device device) {
            return device.findService(":RenderingControl:");
        }

        /** The device's PlayQueue service, or null. */
        public Service getQueueService(Device device) {
            return device.findService(":PlayQueue:");
        }
    }

    // The speaker's MCU (its front panel and clock), reached through its HTTP API
    /** The device id of the speaker this manager serves, when made by ServiceManagerRegistry. */
    public String deviceId;

    public McuSender getMcuSender() {
        return new McuSender();
    }

    /** Sends an MCU command line to the speaker; sendCommand names the HTTP command. */
    public class McuSender {
        public void sendCommand(String command) {
            for (com.galsaza.model.DeviceItem device : DeviceManager.getInstance().getDevices())
                if (deviceId != null && (deviceId.equals(device.deviceId) || deviceId.equals(device.uuid)))
                    com.galsaza.utils.http.OkHttpHelper.getClient(device).getAsync(
                            com.galsaza.api.command.CommandUrls.paramUrl(device, "sendCommand:" + command),
                            new com.galsaza.utils.http.EmptyCallback());
        }
    }

    // The preset list's: remove a preset by name, or send every slot's name ("" for an empty slot)
    public void removePreset(String name, ServiceCallback callback) {
        presetCommand("removePreset:" + name, callback);
    }

    public void updatePresets(java.util.List<org.teleal.cling.support.playqueue.callback.preset.PresetItem> presets, ServiceCallback callback) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < presets.size(); i++)
            names.append(i > 0 ? "\n" : "").append(presets.get(i).name);
        presetCommand("updatePresets:" + names, callback);
    }

    private void presetCommand(String command, final ServiceCallback callback) {
        for (com.galsaza.model.DeviceItem device : DeviceManager.getInstance().getDevices())
            if (deviceId != null && (deviceId.equals(device.deviceId) || deviceId.equals(device.uuid))) {
                com.galsaza.utils.http.OkHttpHelper.getClient(device).getAsync(
                        com.galsaza.api.command.CommandUrls.paramUrl(device, command), new com.galsaza.utils.http.OkHttpHelper.Callback<com.galsaza.utils.http.ApiResponse>() {
                            @Override
                            public void onSuccess(com.galsaza.utils.http.ApiResponse response) {
                                if (response.text.trim().equals("OK"))
                                    callback.onSuccess(new java.util.HashMap<String, Object>());
                                else
                                    callback.onFailure(new java.io.IOException(response.text));
                            }

                            @Override
                            public void onFailure(Exception e) {
                                callback.onFailure(e);
                            }
                        });
                return;
            }
        callback.onFailure(new IllegalStateException("no speaker"));
    }
}
