/*
 * Runs one timed Bluetooth LE scan. startScan stores the callback, starts the platform scanner
 * when Bluetooth is on, and posts the finish task to the main thread; that task stops the scan and
 * reports onScanFinished. Each result is wrapped in a BleDeviceItem and forwarded while a callback
 * is set. stopScan removes the pending finish, so no onScanFinished follows it. release also drops
 * the callback, so later results go nowhere.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.callback.BleScanCallback;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.model.BleDeviceItem;

/**
 * Scans for Bluetooth LE devices with Android's BluetoothLeScanner for SCAN_PERIOD_MS, hands each
 * result to the callback, then stops and tells it the scan is over (at once when Bluetooth is off).
 */
public class BleScanner {
    public static final long SCAN_PERIOD_MS = 10000;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanCallback callback;

    public BleScanner(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing Bluetooth service leaves adapter null, which scanner() treats like Bluetooth
        // being off.
        adapter = manager == null ? null : manager.getAdapter();
    }

    public void startScan(BleScanCallback callback) {
        this.callback = callback;
        BluetoothLeScanner scanner = scanner();
        if (scanner != null)
            scanner.startScan(scanCallback);
        // With no scanner, finish is posted with 0 ms delay, so onScanFinished still arrives on a
        // later main-loop turn and never from inside startScan.
        handler.postDelayed(finish, scanner == null ? 0 : SCAN_PERIOD_MS);
    }

    public void stopScan() {
        handler.removeCallbacks(finish);
        BluetoothLeScanner scanner = scanner();
        if (scanner != null)
            scanner.stopScan(scanCallback);
    }

    public void release() {
        stopScan();
        callback = null;
    }

    private BluetoothLeScanner scanner() {
        // Null while Bluetooth is off, so both start and stop skip the platform calls.
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (callback != null)
                callback.onScanFinished();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (callback != null)
                callback.onDeviceFound(new BleDeviceItem(result.getDevice()));
        }
    };
}
