/*
 * Tells a setup device, reached over its own hotspot, to join the router the user picked, then
 * follows the outcome until it can report success, report failure, or move on to
 * ConnectRouterFragment. onCreateView builds the views and calls connectAp, which sends the router
 * credentials once. What happens on success depends on DeviceFlags.isZolo. Zolo devices are polled
 * once per second through checkWifiRunnable, queryConnectState, checkDeviceStatus and
 * handleConnectState, with a 20 s countdown as a fallback. Other devices try to join the phone to
 * the router with WifiConnectTask or a 3 s Timer watch, then fall back to connectDeviceToWifi. The
 * main-looper handler, the timer, the counters and static fields on LinkDeviceAddActivity are
 * shared by all of these steps.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.api.AlexaLoginHelper;
import com.galsaza.api.DeviceProperties;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.WifiAp;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiConnectTask;
import com.galsaza.utils.WifiScanHelper;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.ConnectRouterFragment;
import com.wiimusoftapsdklibrary.WifiConfigUtils;

import java.util.Timer;
import java.util.TimerTask;

import com.skin.StringResources;
import config.DeviceFlags;
import config.ThemeColors;

/**
 * Must be hosted by a LinkDeviceAddActivity, because most steps cast getActivity() to it to read
 * the chosen network and password and to show results.
 */
public class DirectLinkFragment extends BaseEasyLinkFragment{
    /**
     * Log tag used by the Zolo polling path and by the timeout.
     */
    private static final String DIRECT_LINK = "DIRECT-LINK";
    private View rootView = null;
    private Activity activity;
    private TextView cancelView;
    private TextView cancelAllView;
    private TextView tipView;
    /**
     * Set through setNeedConnect. connectAp sends the router request only while this is true and
     * clears it first, so one setting allows one request.
     */
    private boolean needConnect;
    /**
     * Created by scheduleWifiWatch and cancelled on success, on the 45 s cutoff, on cancel and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Bound to the main looper, so runnables posted from Timer or network callback threads run on
     * the UI thread. No messages are handled; it only carries postDelayed runnables, and
     * removeCallbacksAndMessages(null) drops all of them at once.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    private WifiScanHelper wifiScanHelper;
    /**
     * Installed by connectDeviceToWifi as the last fallback on the non-Zolo path. Each of its
     * three callbacks clears linkSucceeded and shows LINK_DIRECT_FAILED.
     */
    private WifiScanHelper.ScanListener scanListener = new WifiScanHelper.ScanListener() {
        @Override
        public void onDisconnected(DeviceItem device) {
            LinkDeviceAddActivity.linkSucceeded = false;
            AlexaLogger.log("MUZO-UI", "ezlink setupIsFailed ---disconnected");
            ((LinkDeviceAddActivity) DirectLinkFragment.this.getActivity()).showResult(LinkDeviceAddActivity.LinkResult.LINK_DIRECT_FAILED);
        }

        @Override
        public void onConnected(DeviceItem device) {
            AlexaLogger.log("MUZO-UI", "ezlink connectSelfHandler  connected: " + device.deviceId);
            LinkDeviceAddActivity.linkSucceeded = false;
            ((LinkDeviceAddActivity) DirectLinkFragment.this.getActivity()).showResult(LinkDeviceAddActivity.LinkResult.LINK_DIRECT_FAILED);
        }

        @Override
        public void onRejected(DeviceItem device) {
            AlexaLogger.log("MUZO-UI", "ezlink setupIsFailed ---connectRejected");
            LinkDeviceAddActivity.linkSucceeded = false;
            ((LinkDeviceAddActivity) DirectLinkFragment.this.getActivity()).showResult(LinkDeviceAddActivity.LinkResult.LINK_DIRECT_FAILED);
        }
    };

    /**仍连接设备热点时查询设备连接状态的次数*/
    private int connectCheckCount = 1;
    /**已不再连接设备热点时的检测次数*/
    private int noDeviceSearchCount = 1;
    /**是否开始检测wifi*/
    private boolean waitingWifiSwitch;
    /**20秒超时是否已触发*/
    private volatile boolean routerTimedOut;




    /**
     * rootView is inflated once and reused if the view is recreated. The views, listeners and
     * connect step still run on every call. That is why connectAp depends on needConnect to avoid
     * sending the router request a second time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            if (DeviceFlags.isZolo) {
                rootView = inflater.inflate(R.layout.frag_link_network_config_zolo, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_link_network_config, null);
            }
        }

        // Kept in a field because later callbacks use activity.runOnUiThread, and these can run
        // while getActivity() is already null.
        activity = getActivity();
        setTitle(rootView, StringResources.getString("adddevice_Please_wait").toUpperCase());
        initViews();
        bindListeners();
        startConnect();
        setBackVisible(rootView, false);
        if (DeviceFlags.isZolo) {
            setHeaderVisible(rootView, true);
            setupZoloLayout(rootView);
        } else {
            setHeaderVisible(rootView, false);
        }
        return rootView;
    }

    /**
     * Needs LinkDeviceAddActivity.selectedAp to be set already, since its ssid is read here. The
     * tip shows the activity's device name together with the router name after
     * DeviceNameUtils.normalizeName. A fresh WifiScanHelper is created each time the view is
     * built.
     */
    public void initViews() {
        tipView = (TextView) rootView.findViewById(R.id.connect_tip);
        cancelView = (TextView) rootView.findViewById(R.id.cancel);

        wifiScanHelper = new WifiScanHelper(getActivity());
        String connectingTip;

        connectingTip = String.format(StringResources.getString("adddevice_The_speaker____is_trying_to_connect_to____network_"),
                ((LinkDeviceAddActivity) getActivity()).deviceName,
                DeviceNameUtils.normalizeName(LinkDeviceAddActivity.selectedAp.ssid));
        tipView.setText(connectingTip);

        cancelView.setText(StringResources.getString("adddevice_Cancel"));
    }

    /**
     * Pops two entries from the back stack, which leaves this page and also the one before it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getActivity() != null){
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Cancel clears every pending handler runnable and the watch timer before popping two entries,
     * so no retry fires after the user leaves.
     */
    public void bindListeners() {

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                if (timer != null)
                    timer.cancel();
                if (getActivity() != null){
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        // cancelAllView is assigned only in applyButtonStyles, which onCreateView runs after this
        // method. This branch therefore applies only when the same fragment builds its view again.
        if(cancelAllView != null){
            if(timer != null)
                timer.cancel();
            cancelAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });
        }
    }

    /**
     * The password comes from the host activity and the network from the static selectedAp.
     * applyButtonStyles runs after the request is started.
     */
    public void startConnect(){
        connectAp(LinkDeviceAddActivity.selectedAp, ((LinkDeviceAddActivity) getActivity()).password);
        applyButtonStyles();
    }

    /**
     * Tints the cancel button background with a state list built from the gradient start and end
     * colours. If the state list is null, the copied drawable is used untinted.
     */
    private void applyButtonStyles() {
        applyBaseStyles(rootView);
        if (tipView != null) {
            tipView.setTextColor(ThemeColors.textColor);
        }
        TextView cancelButton = (TextView) rootView.findViewById(R.id.cancel);

        Drawable cancelDrawable = StringResources.copyDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background2));
        ColorStateList cancelList = StringResources.createStateList(ThemeColors.buttonGradientStart, ThemeColors.buttonGradientEnd);
        if (cancelList != null) {
            cancelDrawable = StringResources.tintDrawable(cancelDrawable, cancelList);
        }
        if (cancelDrawable != null && cancelButton != null) {
            cancelButton.setBackground(cancelDrawable);
            cancelButton.setTextColor(ThemeColors.buttonTextColor);
        }

        // If setup has already finished, only the text colours change. Otherwise, on Zolo, the
        // cancel button is relabelled Continue, although its click still pops the back stack, and
        // a separate cancel-all control finishes the whole activity.
        if(DeviceFlags.isSetupFinished) {
            tipView.setTextColor(ThemeColors.accentColor);
            cancelButton.setTextColor(ThemeColors.textColor);
        }else {
            if (DeviceFlags.isZolo) {
                if (cancelButton != null) {
                    setTitle(rootView, StringResources.getString("zolo_ALMOST_DONE").toUpperCase());
                    cancelAllView = (TextView) rootView.findViewById(R.id.cancel_all);
                        if(cancelAllView != null)
                        cancelAllView.setText(StringResources.getString("adddevice_Cancel_setup"));
                    cancelAllView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() != null)
                                getActivity().finish();
                        }
                    });
                    cancelButton.setText(StringResources.getString("zolo_Continue"));
                    cancelButton.setTextColor(ThemeColors.continueTextColor);
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the Wi-Fi watch timer is cancelled here. Handler runnables and the Zolo countdown are
     * stopped elsewhere: on cancel, in connectDeviceToWifi, and by toggleTimeout.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timer != null)
            timer.cancel();
    }
    /**
     * Sends the router SSID and password to the device at currentDevice.ip. On Zolo, the 20 s
     * countdown is started before the request. The request is skipped entirely unless
     * setNeedConnect(true) was called before the view was created.
     */
    private void connectAp(WifiAp selectedAp, String password){
        if (needConnect){
            needConnect = false;
            AlexaLogger.log("DIRECT-LINK","connectAp 直连通知设备连接路由器");
            routerTimedOut = false;
            toggleTimeout(true);
            AlexaLoginHelper.setRouterConnect(WAApplication.instance.currentDevice.ip, selectedAp, password,
                    new EmptyCallback() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    AlexaLogger.log("DIRECT-LINK","connectAp 设置设备连接路由器成功");
                    // Zolo success path. If the 20 s timeout has already fired and moved on to
                    // ConnectRouterFragment, the late reply is ignored. Otherwise deviceIp is
                    // cleared, polling is armed with waitingWifiSwitch, the countdown is stopped,
                    // and the first check is posted for 1 s later.
                    if (DeviceFlags.isZolo){
                        if (routerTimedOut) {
                            return;
                        }
                        LinkDeviceAddActivity.deviceIp = "";
                        waitingWifiSwitch = true;
                        toggleTimeout(false);
                        handler.postDelayed(checkWifiRunnable, 1000);
                    }else {
                        // Non-Zolo path. After a 3 s delay it tries to bring the phone onto the
                        // router, passing currentDevice.host. It is skipped if no current device
                        // remains by then.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (WAApplication.instance.currentDevice != null){
                                    connectToSpeakerNetwork(WAApplication.instance.currentDevice.host, selectedAp, password);
                                }
                            }
                        }, 3000);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    toggleTimeout(false);
                    AlexaLogger.log("DIRECT-LINK","connectAp 设置设备连接路由器失败");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && isAdded()) {
                                AlexaLogger.log("MUZO-UI", "setupIsFailed ---onFailure");
                                LinkDeviceAddActivity.linkSucceeded = false;
                                ((LinkDeviceAddActivity) getActivity()).showResult(LinkDeviceAddActivity.LinkResult.LINK_DIRECT_FAILED);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up the router in the last scan. If the router is visible, WifiConnectTask is started
     * with deviceIp, the SSID and the password. If it is not visible, a periodic watch takes over.
     */
    private void connectToSpeakerNetwork(String deviceIp, WifiAp selectedAp, String password) {
        String ssid = DeviceNameUtils.normalizeName(selectedAp.ssid);
        final ScanResult wifiScanResult = wifiScanHelper.findScanResult(ssid);
        if (wifiScanResult != null && wifiScanResult.SSID != null){
            WifiConnectTask.ConnectListener connectListener  = new WifiConnectTask.ConnectListener() {
                @Override
                public void onConnected(DeviceItem device) {
                    // Waits 1 s, then stores the password and device in the activity, sets
                    // linkSucceeded and shows success. This only happens if the host is still a
                    // LinkDeviceAddActivity.
                    DirectLinkFragment.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlexaLogger.log("MUZO-UI", "ezlink FragEasyLinkNetWorkConfigdevice = " + device.deviceId);
                            if (getActivity() != null && (getActivity() instanceof LinkDeviceAddActivity)) {
                                ((LinkDeviceAddActivity) getActivity()).setPassword(password);
                                ((LinkDeviceAddActivity) getActivity()).setDevice(device);
                                LinkDeviceAddActivity.linkSucceeded = true;
                                ((LinkDeviceAddActivity) getActivity()).showResult(LinkDeviceAddActivity.LinkResult.LINK_DIRECT_SUCCESS);
                                // Drops any other queued copy of this same runnable from the
                                // handler.
                                handler.removeCallbacks(this);
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onFailed() {
                    // When the task fails, waits 10 s before falling back to connectDeviceToWifi.
                    DirectLinkFragment.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectDeviceToWifi();
                        }
                    }, 10000);
                }
            };
            WifiConnectTask connectTask = new WifiConnectTask(WAApplication.instance, deviceIp, ssid, password, connectListener);
            connectTask.start();
        }else{
            AlexaLogger.log("MUZO-UI", "wifiScanResult is null");
            scheduleWifiWatch(deviceIp, selectedAp, password);
        }
    }

    /**
     * 定时检查手机是否已连上所选wifi，未连上则尝试连接
     */
    private void scheduleWifiWatch(final String deviceIp, WifiAp selectedAp, final String password) {


        // Every check here uses the SSID after DeviceNameUtils.normalizeName, not the raw ssid on
        // selectedAp.
        final String ssid = DeviceNameUtils.normalizeName(selectedAp.ssid);
        final WifiConfigHelper configHelper = new WifiConfigHelper(WAApplication.instance);

        final long startTime = System.currentTimeMillis();
        timer = new Timer();
        // Runs on the Timer thread every 3 s, with the first run after 3 s. Each tick does one of
        // three things: applies the cutoff, detects success, or makes sure a saved network
        // configuration exists.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The cutoff first applies on a tick more than 45,000 ms after the start, which is
                // about the 16th tick at 48 s. If the fragment is detached, every branch is
                // skipped, and the timer keeps ticking until onDestroy cancels it.
                if (System.currentTimeMillis() - startTime > 45000
                        && DirectLinkFragment.this.isAdded()){
                    timer.cancel();
                    DirectLinkFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On the cutoff it makes one last connection attempt on the main
                            // thread. It uses the saved configuration if one exists, or otherwise
                            // adds one built from the scan's security type. After that it waits 10
                            // s and falls back to connectDeviceToWifi.
                            WifiConfiguration wconfig = WifiConfigUtils.findConfiguration(WAApplication.instance, ssid);

                            if (wconfig != null){
                                configHelper.connect(wconfig);
                            }else{
                                ScanResult result = wifiScanHelper.findScanResult(ssid);
                                if (result != null){
                                    int security = WifiConfigUtils.getSecurity(result);
                                    wconfig = configHelper.createConfiguration(ssid, password, security);
                                    configHelper.addNetwork(wconfig);
                                }
                            }
                            DirectLinkFragment.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectDeviceToWifi();
                                }
                            }, 10000);
                        }
                    });
                    return;
                }

                // Success needs two things: the phone is on the router SSID, and DeviceManager
                // already lists a device at deviceIp. If the device is not listed yet, the timer
                // keeps polling.
                if (DirectLinkFragment.this.getActivity() != null && DirectLinkFragment.this.isAdded() &&
                        WifiScanHelper.isConnected(DirectLinkFragment.this.getActivity().getApplication(), ssid)){
                    final DeviceItem device = DeviceManager.getInstance().getDevice(deviceIp);
                    if (device != null){
                        timer.cancel();
                        DirectLinkFragment.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                        // Becomes the device that connectDeviceToWifi and later steps read.
                        WAApplication.instance.currentDevice = device;
                        AlexaLogger.log("MUZO-UI", "ezlink FragEasySpeakerWirelesses device = " + device.deviceId);
                        if (DirectLinkFragment.this.getActivity() != null && (DirectLinkFragment.this.getActivity() instanceof LinkDeviceAddActivity)) {
                            ((LinkDeviceAddActivity) DirectLinkFragment.this.getActivity()).setPassword(password);
                            ((LinkDeviceAddActivity) DirectLinkFragment.this.getActivity()).setDevice(device);

                            if (timer != null)
                                timer.cancel();
                            LinkDeviceAddActivity.linkSucceeded = true;
                            AlexaLogger.log("MUZO-UI", "ezlink setupIsFailed ---setup");
                            ((LinkDeviceAddActivity) DirectLinkFragment.this.getActivity()).showResult(LinkDeviceAddActivity.LinkResult.LINK_DIRECT_SUCCESS);
                        }
                            }
                        });
                    }
                }else if (DirectLinkFragment.this.getActivity() != null && DirectLinkFragment.this.isAdded()){
                    // Not on the router yet. If no saved configuration exists, one is added, but
                    // only when the SSID shows up in the scan. If a configuration exists, it is
                    // updated on every tick.
                    WifiConfiguration wconfig = WifiConfigUtils.findConfiguration(WAApplication.instance, ssid);
                    if (wconfig == null){
                        ScanResult result = wifiScanHelper.findScanResult(ssid);
                        if (result != null){
                            int security = WifiConfigUtils.getSecurity(result);
                            AlexaLogger.log("MUZO-UI", "ezlink wconfig == null security: " + security);
                            wconfig = configHelper.createConfiguration(ssid, password, security);
                            configHelper.addNetwork(wconfig);
                        }
                    }else{
                        configHelper.update(wconfig);
                    }
                }
            }
        }, 3000, 3000);
    }
    /**
     * Runs on the UI thread through the activity stored in the field. It reads currentDevice,
     * which must be non-null, because its deviceName is dereferenced.
     */
    private void connectDeviceToWifi(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (DirectLinkFragment.this.getActivity() != null && DirectLinkFragment.this.isAdded()){
                    final DeviceItem device = WAApplication.instance.currentDevice;
                    String wifiStr = StringResources.getString("wifi_switch_to_start")
                            + "\n" + device.deviceName + ", " + StringResources.getString("adddevice_Please_wait") +"...";
                    // Hands the device to the scan helper with scanListener attached, so any later
                    // outcome is reported through that listener's failure result.
                    wifiScanHelper.setEnabled(false);
                    wifiScanHelper.setListener(scanListener);
                    wifiScanHelper.connectDevice(device);
                    // Clears every pending handler runnable, including other delayed retries, so
                    // only the scan helper continues.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    /**
     * Must be called before the view is created, because onCreateView calls connectAp straight
     * away.
     */
    public void setNeedConnect(boolean needConnect) {
        this.needConnect = needConnect;
    }
    /**
     * 获取zolo的连接状态
     */
    private void queryConnectState() {
        // Reads the connect state from the setup address. A null result or empty text means the
        // check is tried again in 1 s. Non-empty text is passed on to checkDeviceStatus, which
        // reads it only once the device reports a full status. A failure is also retried in 1 s.
        AlexaLoginHelper.getConnectState(LinkDeviceAddActivity.setupAddress(), new EmptyCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result == null){
                    onFailure(new Exception("error"));
                }else{
                    ApiResponse responseItem = (ApiResponse) result;
                    if(responseItem == null){
                        onFailure(new Exception("error"));
                    }else{
                        if (StringUtils.isEmpty(responseItem.text)){
                            AlexaLogger.log(DIRECT_LINK, "getConnectState responseItem.body isEmpty");
                            handler.postDelayed(checkWifiRunnable, 1000);
                        }else{
                            AlexaLogger.log(DIRECT_LINK, "getConnectState Success");
                            checkDeviceStatus(responseItem.text);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AlexaLogger.log(DIRECT_LINK, "getConnectState Failure");
                handler.postDelayed(checkWifiRunnable, 1000);
            }
        });
    }

    /**
     * 处理连接状态
     */
    private void handleConnectState(String strInfo){
        // strInfo is non-empty here, because queryConnectState passes only non-empty text. Any
        // value other than the two it recognises is treated as not final yet and is checked again
        // in 1 s. Nothing happens once the fragment is detached.
        if(getActivity() != null){
            /**密码错误*/
            if (strInfo.equals("PAIRFAIL")){
                AlexaLogger.log(DIRECT_LINK, "getConnectState strInfo == PAIRFAIL, 密码错误");
                LinkDeviceAddActivity.linkSucceeded = false;
                ((LinkDeviceAddActivity) getActivity()).showResult(LinkDeviceAddActivity.LinkResult.LINK_DIRECT_FAILED);
            }/**设备已连上wifi*/
            else if (strInfo.equals("OK")){
                AlexaLogger.log(DIRECT_LINK, "getConnectState strInfo == OK, 设备已连上wifi");
                jumpToConnectRouter();
            }/**设备还没获取到结果*/
            else{
                AlexaLogger.log(DIRECT_LINK, "getConnectState 还没有最终结果，继续查");
                handler.postDelayed(checkWifiRunnable, 1000);
            }
        }
    }


    /**检测wifi的任务，包括检测设备是否还是热点，路由器连接设备超时时不做该业务*/
    Runnable checkWifiRunnable = new Runnable() {
        // Each run counts toward one of two counters, both starting at 1 and never reset. If the
        // phone has left the device hotspot, checks 1 to 9 schedule another check and the 10th
        // moves on. If the phone is still on the hotspot, checks 1 to 10 each query the device and
        // the 11th moves on.
        @Override
        public void run() {
            // waitingWifiSwitch is set only on the Zolo success path and cleared by
            // jumpToConnectRouter. This makes any check still queued after the jump do nothing.
            if (getActivity() != null && waitingWifiSwitch) {
                AlexaLogger.log(DIRECT_LINK, "Zolo由用户切换wifi----判断是否还是设备热点");
                boolean isConnDevice = WifiScanHelper.isConnected(getActivity().getApplication(),
                        LinkDeviceAddActivity.linkSsid);
                if (!isConnDevice) {
                    AlexaLogger.log(DIRECT_LINK, "Zolo由用户切换wifi----已不再连接设备热点,noDevSearchTimes:" + noDeviceSearchCount);
                    if (noDeviceSearchCount < 10){
                        noDeviceSearchCount ++;
                        handler.postDelayed(checkWifiRunnable, 1000);
                    }else{
                        jumpToConnectRouter();
                    }
                } else {
                    AlexaLogger.log(DIRECT_LINK, "Zolo由用户切换wifi----仍然连接设备热点");
                    if (connectCheckCount > 10){
                        AlexaLogger.log(DIRECT_LINK, "已查询超过10次，直接跳转");
                        jumpToConnectRouter();
                    }else{
                        AlexaLogger.log(DIRECT_LINK, "Zolo由用户切换wifi----去获取getConnectState查询设备连接状态");
                        connectCheckCount ++;
                        queryConnectState();
                    }

                }
            }
        }
    };

    /**
     * A 20,000 ms countdown whose ticks are ignored. When it finishes, it marks routerTimedOut, so
     * that a late router reply in connectAp returns early. If still attached, it moves on to
     * ConnectRouterFragment.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(20000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            routerTimedOut = true;
            if (getActivity() != null){
                AlexaLogger.log(DIRECT_LINK, "wlanConnectApEx接口没有任何消息，超时");
                jumpToConnectRouter();
            }
        }
    };

    /**
     * 跳转到连接路由器的页面
     */
    private void jumpToConnectRouter(){
        // Clearing the flag first stops the polling loop. The new page receives the stored router
        // info and the selected network, and requires the host activity to still be present.
        waitingWifiSwitch = false;
        AlexaLogger.log(DIRECT_LINK, "跳转到ConnectRouter页面");
        ConnectRouterFragment frag = new ConnectRouterFragment();
        frag.setRouterInfo(LinkDeviceAddActivity.routerInfo);
        frag.setWifiAp(LinkDeviceAddActivity.selectedAp);
        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
    }

    /**
     * Only Zolo uses the countdown. On other devices both calls do nothing.
     */
    private void toggleTimeout(boolean enable){
        if (DeviceFlags.isZolo) {
            if (timeoutTimer != null && enable) {
                timeoutTimer.start();
            } else if (timeoutTimer != null && !enable) {
                timeoutTimer.cancel();
            }
        }
    }

    /**
     * 查询设备的状态
     */
    private void checkDeviceStatus(final String strInfo) {
        // A status counts only when ip, ssid and upnpUuid are all non-empty. Otherwise the poll is
        // tried again in 1 s. A complete status stores props.ip in LinkDeviceAddActivity.deviceIp
        // before the earlier connect-state text is interpreted.
        DeviceProperties.getStatusExProperty(LinkDeviceAddActivity.setupAddress(),
                new DeviceProperties.PropertyCallback() {
                    @Override
                    public void onSuccess(String ip, DeviceStatus props) {
                        if (getActivity() != null) {

                            if (props == null || StringUtils.isEmpty(props.ip)
                                    || StringUtils.isEmpty(props.ssid)
                                    || StringUtils.isEmpty(props.upnpUuid)) {
                                handler.postDelayed(checkWifiRunnable, 1000);
                            } else {
                                AlexaLogger.log(DIRECT_LINK, "direct getStatusEx Success IP:"
                                + props.ip + "ssid:" + props.ssid + "upnpuuid:" + props.upnpUuid);
                                LinkDeviceAddActivity.deviceIp = props.ip;
                                handleConnectState(strInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                        AlexaLogger.log(DIRECT_LINK, "direct getStatusEx Failed:" + error.toString());
                        // Failures are retried without checking attachment. The next
                        // checkWifiRunnable run does nothing if the activity is gone.
                        handler.postDelayed(checkWifiRunnable, 1000);
                    }
                });
    }
}
