package com.galsaza.service;

import com.galsaza.model.DeviceItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The speakers found on the network. */
public class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    private final List<DeviceItem> devices = new CopyOnWriteArrayList<DeviceItem>();

    public static DeviceManager getInstance() {
        return instance;
    }

    public List<DeviceItem> getDevices() {
        return devices;
    }
}
