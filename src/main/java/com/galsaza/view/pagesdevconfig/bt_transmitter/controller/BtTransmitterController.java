package com.galsaza.view.pagesdevconfig.bt_transmitter.controller;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BtStatus;

/** The speaker's Bluetooth transmitter: its state, starting it, and the speakers it was paired with. */
public interface BtTransmitterController {
    /** onSuccess gets a BtStatus. */
    void queryStatus(DeviceItem device, BtStatus unused, BtCallback callback);

    void startServer(DeviceItem device, BtStatus status, BtCallback callback);

    /** onSuccess gets an ArrayList of the paired speakers' names. */
    void queryHistory(DeviceItem device, BtStatus unused, BtCallback callback);
}
