package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.model;

import android.bluetooth.BluetoothDevice;

/** A Bluetooth LE device found by a scan. */
public class BleDeviceItem {
    private final BluetoothDevice device;

    public BleDeviceItem(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
