package com.galsaza.view.pageintercomview;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Push-to-talk to speakers over their HTTP API: asks each active speaker whether it is free
 * (getIntercomStatus), gathers the recorded PCM for the speaker it speaks to, and sends it there
 * when the press ends (sendIntercomData). Commands are named after the methods that send them.
 */
public class IntercomSender {
    private static final IntercomSender instance = new IntercomSender();

    private List<IntercomDevice> devices;
    private int sendType;
    private IntercomDevice target;
    private boolean paused;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    public static IntercomSender getInstance() {
        return instance;
    }

    public void setDevices(List<IntercomDevice> devices) {
        this.devices = devices;
    }

    /** The push-to-talk button the press is on (0 or 1). */
    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /** Asks every active speaker whether it is free; the listener hears each answer. */
    public void setListener(IntercomListener listener) {
        if (devices != null)
            for (IntercomDevice device : devices)
                if (device.active)
                    getIntercomStatus(device, listener);
    }

    private static DeviceItem speaker(IntercomDevice device) {
        DeviceItem item = new DeviceItem();
        item.ip = device.ip;
        return item;
    }

    private void getIntercomStatus(final IntercomDevice device, final IntercomListener listener) {
        DeviceItem item = speaker(device);
        OkHttpHelper.getClient(item).getAsync(CommandUrls.paramUrl(item, "getIntercomStatus"), new EmptyCallback() {
            @Override
            public void onSuccess(Object response) {
                device.status = ((ApiResponse) response).text;
                if (device.status.contains("FREE"))
                    listener.onFree(device);
                else if (device.status.contains("NOMEMORY"))
                    listener.onNoMemory(device);
                else
                    listener.onBusy(device);
            }
        });
    }

    /** Starts gathering what is recorded for that speaker. */
    public synchronized void sendToDevice(IntercomDevice device) {
        target = device;
        paused = false;
        pcm.reset();
    }

    public synchronized void sendData(byte[] buffer, int offset, int length) {
        if (target != null && !paused)
            pcm.write(buffer, offset, length);
    }

    public synchronized void pause() {
        paused = true;
    }

    /** Drops what was gathered. */
    public synchronized void abort() {
        target = null;
        pcm.reset();
    }

    /** Sends what was gathered to the speaker; called off the main thread. */
    public void finish() {
        IntercomDevice device;
        byte[] data;
        synchronized (this) {
            device = target;
            data = pcm.toByteArray();
            abort();
        }
        if (device != null && data.length > 0)
            sendIntercomData(device, data);
    }

    private void sendIntercomData(IntercomDevice device, byte[] data) {
        final File file;
        try {
            file = File.createTempFile("intercom", ".pcm", WAApplication.instance.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (IOException e) {
            return;
        }
        DeviceItem item = speaker(device);
        OkHttpHelper.getClient(item).uploadFileAsync(CommandUrls.paramUrl(item, "sendIntercomData"), new EmptyCallback() {
            @Override
            public void onSuccess(Object response) {
                file.delete();
            }

            @Override
            public void onFailure(Exception error) {
                file.delete();
            }
        }, null, file);
    }
}
