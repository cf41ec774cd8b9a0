/*
 * Guides the user to join the device's own hotspot through the system Wi-Fi settings, then waits
 * for the device to appear. Each onResume checks whether Wi-Fi is connected. If it is, the
 * settings button becomes a Next button, and a fresh currentDevice is built from
 * DeviceNameUtils's IP and the phone's current SSID, which is used as both its ssid and its name.
 * Those two values are copied into LinkDeviceAddActivity.lastSsid and lastName. onNextPressed
 * shows a loading indicator and starts WifiPollThread, which matches known devices against
 * lastSsid until one appears or time runs out.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.skin.StringResources;

import java.util.Iterator;

public class WifiSettingFragment extends BaseEasyLinkFragment {
    private View rootView = null;
    private Button settingsButton = null;
    private WifiPollThread pollThread = null;
    TextView stepOneText;
    TextView stepTwoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated only once for each
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_dev_wifi_setting_new_ggmm, null);
        }
        bindViews();
        bindListeners();
        initExtras();
        initCommonViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderButtonVisible(rootView,false);
        // This is checked on every resume, so coming back from system settings after joining a
        // network turns the button into Next.
        if (WifiUtils.isWifiConnected()) {
            setNextVisible(rootView,false);
            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.setText(StringResources.getString("adddevice_Next"));
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNextPressed();
                }
            });
            // currentDevice is replaced with a new item on each connected resume, and the polling
            // thread later overwrites it with the matched device.
            WAApplication.app.currentDevice = new DeviceItem();

            String ip = DeviceNameUtils.getDeviceIp(getActivity());
            WAApplication.app.currentDevice.ip = ip;
            WifiInfo wifiinfo = WifiUtils.getCurrentWifiInfo();
            String ssid = WAApplication.formatSsid(wifiinfo.getSSID());
            WAApplication.app.currentDevice.ssid = ssid;

            WAApplication.app.currentDevice.name = ssid;
            // lastSsid is the already formatted SSID that WifiPollThread compares device SSIDs
            // against.
            LinkDeviceAddActivity.lastSsid = WAApplication.app.currentDevice.ssid;
            LinkDeviceAddActivity.lastName = WAApplication.app.currentDevice.name;
            return;
        }
        setHeaderIconVisible(rootView,false);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setText(StringResources.getString("adddevice_Settings"));
        bindListeners();
    }

    public void bindViews() { // 1.view bind
        settingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
        stepOneText = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_1);
        stepTwoText = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_2);
        if (settingsButton != null) {
            settingsButton.setText(StringResources.getString("adddevice_Settings"));
        }
        if (stepOneText != null) {
            String Value = String.format(StringResources.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"), new Object[]{StringResources.getString("Device_name_header")});
            stepOneText.setText(Value);
        }
        if (stepTwoText != null) {
            stepTwoText.setText(StringResources.getString("adddevice_Then__come_back_to_this_App_"));
        }
        setTitleText(rootView,StringResources.getString("adddevice_Alternate_Way_to_Setup").toUpperCase());
        setHeaderIconVisible(rootView,false);
        // This replaces the uppercased title set above.
        setTitleText(rootView,StringResources.getString("Direct-connection mode"));
    }

    public void bindListeners() { // 2.view bind
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Wi-Fi settings screen; the user comes back through onResume.
                WifiSettingFragment.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });
    }

    public void initExtras() { // 3.1.some other init job
        initHelpers();
    }

    private void initHelpers() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back pops two back-stack entries after the base handling.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        if (pollThread != null && pollThread.isAlive()) {
            return;
        }
        WAApplication.app.showLoading(getActivity(), true, StringResources.getString("adddevice_Please_wait"));
        pollThread = new WifiPollThread();
        pollThread.start();
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    // Polls the device list until a device on the remembered SSID shows up or the time runs out.
    class WifiPollThread extends Thread {
        boolean finished = false;
        /**
         * The thread sleeps before each check: 15000 ms in 2000 ms steps leaves 1000 ms after the
         * seventh wait, and the eighth wait brings it to -1000, so the list is checked seven
         * times, at 2 to 14 seconds.
         */
        int remainingMs = 15000;
        int pollIntervalMs = 2000;

        public void run() {
            super.run();
            while (!finished) {
                try {
                    sleep((long) pollIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                remainingMs -= pollIntervalMs;
                // On timeout the loading indicator is hidden and an offline alert is shown.
                if (remainingMs <= 0) {
                    finished = true;
                    WAApplication.app.showLoading(getActivity(), false, null);
                    String tip = StringResources.getString("Speaker is offline,configure failure");
                    WAApplication.app.showAlert(getActivity(), true, tip);
                    return;
                }
                Iterator<DeviceItem> deviceItemIterator = DeviceManager.getInstance().getDevices().iterator();

                while (true) {
                    if (!deviceItemIterator.hasNext()) {
                        break;
                    }
                    DeviceItem item = deviceItemIterator.next();
                    // Device SSIDs are run through formatSsid before the comparison, because
                    // lastSsid was stored in formatted form.
                    String ssid = WAApplication.formatSsid(item.ssid);
                    if (ssid.equals(LinkDeviceAddActivity.lastSsid)) {
                        WAApplication.app.currentDevice = item;
                        // If the fragment has been detached, the thread ends without navigating.
                        if (getActivity() == null) {
                            return;
                        }
                        // Looper.prepare gives this background thread a message queue for the UI
                        // calls that follow, and Looper.loop then runs that queue and does not
                        // return until the looper is quit.
                        Looper.prepare();
                        WAApplication.app.showLoading(getActivity(), false, null);
                        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_SET_CONNECT_NETWORK);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                        finished = true;
                        break;
                    }
                }
            }
        }
    }
}
