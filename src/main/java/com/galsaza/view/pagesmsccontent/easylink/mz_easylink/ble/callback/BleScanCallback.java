package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.callback;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.model.BleDeviceItem;

/** Told of each device a BleScanner sees, and when its scan is over. */
public interface BleScanCallback {
    void onDeviceFound(BleDeviceItem item);

    void onScanFinished();
}
