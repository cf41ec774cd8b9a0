package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import android.bluetooth.BluetoothDevice;

/**
 * The BLE config page (its code is missing): written in its plainest form. The hand-over of the
 * router's name and password to the speaker over Bluetooth is the device's own protocol, which no
 * file gives; this page keeps the device its caller hands it and waits, as WpsNextStepFragment
 * does, for the speaker to join the network, then shows the success or failure page.
 */
public class BleConfigFragment extends WpsNextStepFragment {
    private BluetoothDevice device;

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
