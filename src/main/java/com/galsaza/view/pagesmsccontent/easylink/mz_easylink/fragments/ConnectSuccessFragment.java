/*
 * Shown once a device has joined Wi-Fi. It syncs the device clock, shows the network name and the
 * device's reported signal strength, and on Next sends the user either to naming the device or
 * into the Alexa flow. onCreateView fires the time sync, then runs bindViews, bindListeners,
 * applyTheme and the base class's initCommonViews. When the device name is blank or still equals
 * its SSID, Next starts AliasSettingActivity for a result, and onActivityResult picks
 * verifyAlexaLogin, startAlexaLogin or finish from the returned extras. Both Alexa paths end by
 * replacing this fragment inside vlink_add_frame, with the UI work posted through the shared
 * handler.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.api.DeviceProperties;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.AliasSettingInfo;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.SharedOkHttpHelper;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.dueros.action.AlexaLoginHelper;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.view.AddDeviceContentFragment;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.utils.TimeUtils;
import com.skin.StringResources;
import config.DeviceFlags;
import config.ThemeColors;

public class ConnectSuccessFragment extends BaseEasyLinkFragment {
    private final String logTag = "EZLINK-UI";
    private FrameLayout successBox;
    private TextView strengthText;
    private TextView weakWifiText;
    private ImageView strengthIcon;
    private Button nextButton;
    private TextView hintText;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the fragment;
     * the login callbacks use it to run their UI work there.
     */
    private Handler handler;
    private View rootView;

    public ConnectSuccessFragment() {
        this.handler = new Handler();
    }

    /**
     * Sends a GET to the device's httpapi.asp with command "timeSync:" followed by
     * TimeUtils.now(), and EmptyCallback ignores the reply. The request is skipped when the
     * fragment is detached, no device is known, or the device IP is empty.
     */
    private void syncDeviceTime() {
        if (getActivity() != null) {
            DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (device != null && !TextUtils.isEmpty(device.ip)) {
                SharedOkHttpHelper.getInstance().getAsync((((("http://" + device.ip + "/") + "httpapi.asp") + "?") + "command=timeSync:") + TimeUtils.now(), new EmptyCallback());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ble_conn_success, null);
        if (DeviceFlags.altStyle) {
            rootView = inflater.inflate(R.layout.frag_ble_conn_success_zolo, null);
        }
        syncDeviceTime();
        bindViews();
        bindListeners();
        applyTheme();
        initCommonViews(rootView);
        return rootView;
    }

    public void bindViews() { // 1.view bind
        successBox = (FrameLayout) rootView.findViewById(R.id.vezlink_success_box);
        strengthText = (TextView) rootView.findViewById(R.id.wifi_strength_tip);
        weakWifiText = (TextView) rootView.findViewById(R.id.wifi_strength_tip_wifiweak);
        // The weak-signal advice starts hidden; the property callback shows it at 33% or less.
        weakWifiText.setVisibility(View.INVISIBLE);
        strengthIcon = (ImageView) rootView.findViewById(R.id.wifi_strength);
        nextButton = (Button) rootView.findViewById(R.id.btn_connect_success_next);
        hintText = (TextView) rootView.findViewById(R.id.vezlink_success_hinta);
        // ssidString stays empty when there is no WifiInfo; if getSSID returns null, the hint
        // keeps its layout text.
        WifiInfo currentWifiInfo = WifiUtils.getCurrentWifiInfo();
        String ssidString = "";
        if (currentWifiInfo != null) {
            ssidString = currentWifiInfo.getSSID();
        }
        if (ssidString != null) {
            WAApplication app = WAApplication.app;
            ssidString = WAApplication.formatSsid(ssidString);
            if (this.hintText != null) {
                this.hintText.setText(String.format(StringResources.getString("adddevice_Device_is_connected_to____successfully"), new Object[]{ssidString}));
            }
        }
        nextButton.setText(StringResources.getString("adddevice_Next"));
        // The weak-signal advice is built as three lines joined by newlines: the warning, then the
        // two numbered suggestions.
        String tmp = StringResources.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_") + "\n";
        tmp = (tmp + StringResources.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n") + StringResources.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
        weakWifiText.setText(tmp);

        // The strength line shows a loading placeholder until the property request fills in a
        // percentage.
        strengthText.setText(String.format(StringResources.getString("adddevice_Current_Wi_Fi_strength_of_device___"), StringResources.getString("adddevice_Loading____")));

        DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        // A name that is blank after trimming, or equal to the SSID, counts as not yet named,
        // which is the same test onNextPressed uses. The next text chosen here is replaced by the
        // empty string set a few lines down.
        if (deviceItem.name.trim().length() == 0 || deviceItem.name.equals(deviceItem.ssid)) {
            setNextText(rootView,StringResources.getString("adddevice_NEXT"));
        } else {
            setNextText(rootView,StringResources.getString("adddevice_Finish"));
        }
        // The second setTitleText call replaces this one, so the non-uppercased string is the
        // title that shows.
        setTitleText(rootView,StringResources.getString("adddevice_Connected").toUpperCase());
        setTitleText(rootView,StringResources.getString("ggmm_adddevice_Connected"));

        setHeaderButtonVisible(rootView,false);
        setTitleVisible(rootView,true);
        setHeaderIconVisible(rootView,false);
        setNextText(rootView,"");

        DeviceProperties.getDeviceProperty(deviceItem, new DeviceProperties.PropertyCallback() {
            @Override
            public void onSuccess(String tag, DeviceStatus bean) {
                // The RSSI is turned into a percentage by WifiUtils.getSignalPercent, so a result
                // of 72 becomes "72%" in the format string. On failure the loading text stays.
                int percentWifi = WifiUtils.getSignalPercent(bean.rssi);
                String percentWifiStr = percentWifi + "%";
                String string = StringResources.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                strengthText.setText(String.format(string, new Object[]{percentWifiStr}));
                weakWifiText.setVisibility(percentWifi <= 33 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    public void bindListeners() { // 2.view bind
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button and the base class's next action share one path through
                // onNextPressed.
                onNextPressed();
            }
        });
    }

    public void applyTheme() {
        if (DeviceFlags.altStyle) {
            hintText.setText(StringResources.getString("zolo_has_successfully_connected"));

            ImageView imageView = (ImageView) rootView.findViewById(R.id.img_hint);
            // The drawable is looked up by resource name through StringResources, and it is
            // applied only when both it and the ImageView exist.
            Drawable drawable = StringResources.getDrawable(WAApplication.app, 0, "deviceaddflow_addsucess_006");
            if (!(drawable == null || imageView == null)) {
                imageView.setImageDrawable(drawable);
            }
            rootView.setBackgroundColor(ThemeColors.pageBackgroundColor);
            rootView.findViewById(R.id.easy_link_step_btm).setBackgroundColor(ThemeColors.bottomBarColor);

            Drawable btn_drawable = WAApplication.app.getResources().getDrawable(R.drawable.btn_background);
            Drawable btn_drawable_wrapped = StringResources.wrapDrawable(btn_drawable);
            ColorStateList csl = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
            if (csl != null) {
                btn_drawable_wrapped = StringResources.tintDrawable(btn_drawable_wrapped, csl);
            }

            if (btn_drawable_wrapped != null && this.nextButton != null) {
                // The bounds come from the unwrapped drawable's minimum size, and its state list
                // gives the button its normal and pressed colours.
                btn_drawable_wrapped.setBounds(0,0,btn_drawable.getMinimumWidth(),btn_drawable.getMinimumHeight());
                this.nextButton.setBackground(btn_drawable_wrapped);
                this.nextButton.setTextColor(ThemeColors.buttonTextColor);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onNextPressed() {
        super.onNextPressed();
        // If the device is still unnamed, naming comes first. Otherwise the Alexa check runs for
        // the application's currentDevice, which may differ from the activity's device item.
        DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (deviceItem != null) {
            if (deviceItem.name.trim().length() == 0 || deviceItem.name.equals(deviceItem.ssid)) {
                // AliasSettingActivity takes its input from the static settingInfo, so this must
                // be assigned before the launch; request code 1 is what onActivityResult matches.
                AliasSettingActivity.settingInfo = new AliasSettingInfo("upnp", deviceItem);
                Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
                intent.putExtra("fromWPS", "fromWPS");
                startActivityForResult(intent, 1);
            } else {
                DeviceItem currentDevice = WAApplication.app.currentDevice;
                if (currentDevice != null) {
                    Log.i("AMAZON_Alexa", "deviceItem.Name: " + currentDevice.name + "   " + currentDevice.properties.uuid);
                    // A current device with no uuid skips Alexa and ends setup; nothing happens
                    // when currentDevice is null.
                    if (StringUtils.isEmpty(WAApplication.app.currentDevice.properties.uuid)) {
                        getActivity().finish();
                    } else {
                        verifyAlexaLogin(currentDevice);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 returning result code 2 goes on. An "Alexa" extra checks the existing
        // login state, a "DUEROS" extra starts a new login, and every other outcome (cancel
        // included) finishes the activity.
        if (requestCode == 1 && resultCode == 2) {
            final DeviceItem currentDevice = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (currentDevice != null) {
                if (data.hasExtra("Alexa")) {
                    verifyAlexaLogin(currentDevice);
                } else if (data.hasExtra("DUEROS")) {
                    startAlexaLogin(currentDevice);
                } else {
                    getActivity().finish();
                }
            }
        } else {
            getActivity().finish();
        }
    }

    private void startAlexaLogin(final DeviceItem deviceItem) {
        // The loading indicator is hidden by a 20-second delayed task no matter how the login
        // ends, so it cannot stay up if no callback arrives.
        WAApplication.app.showLoading(getActivity(), true, StringResources.getString("BLE_Please_wait"));
        Handler handler_timer = this.handler;
        if (handler_timer != null) {
            handler_timer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.app.showLoading(getActivity(), false, null);
                }
            }, 20000L);
            AlexaLoginHelper.login(deviceItem, "ALEXA", new AlexaLoginHelper.AlexaLoginCallback() {
                @Override
                public void onSuccess(final AlexaLoginResult result) {
                    WAApplication.app.showLoading(getActivity(), false, null);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                AddDeviceContentFragment next = new AddDeviceContentFragment();
                                // Ready info type 1 carries the device and the container frame
                                // that AddDeviceContentFragment will use.
                                AlexaReadyInfo amazonReadyInfo = new AlexaReadyInfo(1);
                                amazonReadyInfo.deviceItem = deviceItem;
                                amazonReadyInfo.frameId = R.id.vlink_add_frame;
                                next.setReadyInfo(amazonReadyInfo);
                                // The nested conditional yields true only when the status is
                                // "login"; "not login" and any other status both give false.
                                next.setLoginIn(!result.status.equals("login") ? result.status.equals("not login") ? false : false : true);
                                if (!(next == null || getActivity() == null)) {
                                    ((LinkDeviceAddActivity) getActivity()).replaceFragment(next, false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorCode, Exception e) {
                    WAApplication.app.showLoading(getActivity(), false, null);
                    WAApplication.app.showAlert(getActivity(), true, StringResources.getString("adddevice_Fail"));
                }
            });
        }
    }

    /**
     * Reads the device's Alexa state and opens the ready screen: "login" opens it logged in, and
     * "not login" opens it logged out. Any other status opens nothing. On failure the ready screen
     * opens logged out and an error alert is shown.
     */
    private void verifyAlexaLogin(final DeviceItem deviceItem) {
        AlexaAccountHelper.login(deviceItem, "ALEXA", new AlexaAccountHelper.AlexaLoginListener() {
            @Override
            public void onSuccess(final AlexaLoginInfo loginInfo) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (loginInfo.status.equals("login")) {
                                goToAlexaReady(deviceItem, true);
                            } else if (loginInfo.status.equals("not login")) {
                                goToAlexaReady(deviceItem, false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                handler.post(new Runnable() {
                    public void run() {
                        goToAlexaReady(deviceItem, false);
                        WAApplication.app.showAlert(getActivity(), true, StringResources.getString("adddevice_Fail"));
                    }
                });
            }
        });
    }

    private void goToAlexaReady(final DeviceItem data, final boolean isLogin) {
        // The ready screen is given the device and vlink_add_frame as its container, and is marked
        // as coming from easy link; it replaces this fragment without adding a back-stack entry.
        FragAmazonAlexaReadyInfo f = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = data;
        dataInfo.frameId = R.id.vlink_add_frame;
        f.setDataInfo(dataInfo);
        f.setLoginIn(isLogin);
        f.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).replaceFragment(f, false);
    }
}
