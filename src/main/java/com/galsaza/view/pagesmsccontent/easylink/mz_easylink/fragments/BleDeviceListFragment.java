/*
 * Scans for Bluetooth LE devices and lists them, showing each MAC address once, so the user can
 * pick the device to configure. On every resume it checks for LE support, asks for coarse location
 * on Android 6 and later (not again on this page once refused), and then either asks the user to
 * turn Bluetooth on or starts a scan.
 * When a scan ends, the handler opens the password page by itself if exactly one device is listed,
 * falls back to a Wi-Fi setup page if none is, and otherwise leaves the list for the user to tap.
 * onDestroy stops the scanner and releases it.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import config.DeviceFlags;
import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.custom_view.RefreshLayout;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.adapter.DeviceListAdapter;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.callback.BleScanCallback;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.model.BleDeviceItem;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.ble.scanner.BleScanner;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.wifi.WifiLinkFragment;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙配网
 */

public class BleDeviceListFragment extends BaseEasyLinkFragment {
    private View rootView;
    public RefreshLayout refreshLayout;
    private ListView listView;
    private DeviceListAdapter adapter;
    /**
     * Keyed by MAC address and kept alongside the adapter's list to block duplicates. Nothing here
     * clears it, so devices from earlier scans stay listed.
     */
    private ConcurrentHashMap<String, BleDeviceItem> devicesByAddress = new ConcurrentHashMap<>();

    private BluetoothAdapter bluetoothAdapter;
    private BleScanner bleScanner;
    /**
     * Set when a scan starts and cleared only in onScanFinished, so a second startScan during a
     * running scan returns at once.
     */
    private boolean scanning = false;
    private boolean refreshing = false;
    private boolean locationPermissionDenied = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On themed builds the first inflated layout is discarded and the themed one is used.
        this.rootView = inflater.inflate(R.layout.frag_ble_list, null);
        if (DeviceFlags.customTheme) {
            rootView = inflater.inflate(R.layout.frag_ble_list_zolo, null);
        }
        bleScanner = new BleScanner(this.getActivity());
        initViews();
        setListeners();
        setupPlaceholder();
        setupNavigation(this.rootView);
        return this.rootView;
    }

    public void initViews() {
        this.refreshLayout = (RefreshLayout) this.rootView.findViewById(R.id.swipe_layout);
        this.listView = (ListView) this.rootView.findViewById(R.id.list_view);
        this.adapter = new DeviceListAdapter(this.getActivity(), new ArrayList<BleDeviceItem>());
        this.listView.setAdapter(this.adapter);


        setBackText(rootView, "");
        setBackVisible(rootView, true);
        setTitleVisible(rootView, false);
        setNextVisible(rootView, false);
    }

    /**
     * Returns early with a toast and leaves bluetoothAdapter null when LE is unsupported or there
     * is no adapter; enableBluetoothOrScan then does nothing, so no scan runs.
     */
    private void checkBluetooth() {
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), "not support", Toast.LENGTH_SHORT).show();
            return;
        }
        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), "否支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshing = true;
                // A pull to refresh starts a scan after a fixed 10000 ms delay, without the
                // progress dialog because the refresh spinner is already showing. If a scan is
                // still running, the call is ignored, and the spinner stops when that scan
                // finishes.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startScan(false);
                    }
                }, 10000);
            }
        });

        this.adapter.setOnDeviceClickListener(new DeviceListAdapter.DeviceClickListener() {

            @Override
            public void onDeviceClick(BleDeviceItem pointer) {
                /* 弹出输入密码界面，进行设备联结，命令配网 */
                WifiPasswordFragment fragment = new WifiPasswordFragment();
                // Tapping a row opens the password page for that row's device.
                fragment.setDevice(pointer.getDevice());
                ((LinkDeviceAddActivity) BleDeviceListFragment.this.getActivity()).showFragment(fragment, true);
            }
        });
    }

    public void setupPlaceholder() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run first so that bluetoothAdapter is resolved before the permission path can reach
        // enableBluetoothOrScan.
        checkBluetooth();
        requestLocationPermission();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Receives the message sent when a scan finishes and decides from the list size: with 1 item
     * it opens that device's password page, with 0 it shows the fallback page, and with 2 or more
     * it does nothing more. The message's what value is not read.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshing = false;
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            // The scan can end after the fragment has left its activity, and page changes need the
            // activity.
            FragmentActivity cnxt = getActivity();
            if (cnxt == null)
                return;
            int count = adapter.getCount();
            if (count == 1) {
                BleDeviceItem item = adapter.getItems().get(0);
                openConnectPage(item);
            } else if (count < 1) {
                showFallbackPage();
            }

        }

    };

    /**
     * showLoading is true for scans started from the permission or Bluetooth path, and false for
     * pull to refresh.
     */
    private void startScan(boolean showLoading) {
        if (scanning) {
            return;
        }
        scanning = true;
        if (bleScanner != null) {
            if (showLoading) {
                WAApplication.instance
                        .showProgressDialog(this.getActivity(), true, StringResources.getString("Searching for Bluetooth device"));
            }
            bleScanner.startScan(scanCallback);
        }
    }


    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanFinished() {

            // Dismisses the dialog even when the scan was started without it.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            refreshing = false;
            scanning = false;
            // The list decision runs through the handler instead of inside the scanner callback.
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onDeviceFound(BleDeviceItem item) {
            String mac = item.getDevice().getAddress();
            // Only the first sighting of each MAC address is added; the list and the map are
            // updated together so they keep the same devices.
            if (!devicesByAddress.containsKey(mac)) {
                adapter.getItems().add(item);
                devicesByAddress.put(mac, item);
                adapter.notifyDataSetChanged();
            }
        }
    };


    private void openConnectPage(BleDeviceItem item) {
        WifiPasswordFragment fragment = new WifiPasswordFragment();
        fragment.setDevice(item.getDevice());
        ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
    }

    private void showFallbackPage() {
        // On themed builds the fallback is WifiLinkFragment, otherwise WifiSettingFragment; each
        // is shown with a different showFragment flag.
        if (DeviceFlags.customTheme) {
            WifiLinkFragment fragment = new WifiLinkFragment();
            ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, false);
        } else {
            WifiSettingFragment fragment = new WifiSettingFragment();
            ((LinkDeviceAddActivity) getActivity()).showFragment(fragment, true);
        }
    }

    private static final int REQUEST_ENABLE_BT = 1;

    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {

                }

                if (locationPermissionDenied) {
                    return;
                }
                // Request code 1 matches the case handled in onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            } else {
                enableBluetoothOrScan();
            }
        } else {
            enableBluetoothOrScan();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                {
                // If the permission is refused, or the result array is empty, no scan starts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableBluetoothOrScan();
                } else {
                    locationPermissionDenied = true;
                }
                }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                {
                if (resultCode == Activity.RESULT_OK) {
                    // Starts the first scan with the progress dialog once the user has turned
                    // Bluetooth on.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            startScan(true);
                        }
                    });
                } else {
                    // If the user declines to turn Bluetooth on, this page is popped off the back
                    // stack.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, resultIntent);
                break;
        }
    }

    private void enableBluetoothOrScan() {
        if (bluetoothAdapter != null) {
            // When Bluetooth is off, the scan is put off until onActivityResult reports the user's
            // answer.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                startScan(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog still showing, then stops the scanner before releasing it.
        WAApplication.instance.showProgressDialog(this.getActivity(), false, null);
        handler.removeCallbacksAndMessages(null);
        if (bleScanner != null) {
            bleScanner.stopScan();
            bleScanner.release();
        }
    }
}
