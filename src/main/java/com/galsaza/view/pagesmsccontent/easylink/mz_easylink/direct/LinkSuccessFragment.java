/*
 * Shows the last screen of device linking: it syncs the device clock, shows which network the
 * device joined and its signal strength, and then sends the user on when the in-page next button
 * is pressed. onCreateView runs syncDeviceTime, initViews, setClickListeners and refreshContent in
 * that order. initViews must run before the later steps because they use the views it finds.
 * onNext first sends a device with an unset name to the rename screen, whose answer comes back
 * through onActivityResult. Otherwise onNext starts a DuerOS, TVS or Alexa login flow based on the
 * current device's status, or finishes the activity. Follow-up screens are built for
 * vlink_add_frame and shown through the host LinkDeviceAddActivity, and login callbacks post their
 * UI work through the fragment's Handler.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.annotation.TargetApi;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.StringResources;
import com.utils.TimeUtils;
import com.galsaza.GGMM.R;
import com.galsaza.api.DeviceProperties;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AliasSettingInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.service.ServiceFactory;
import com.galsaza.service.ServiceManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.SharedOkHttpHelper;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.action.AlexaLoginHelper;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.view.AddDeviceContentFragment;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.NextStepFragment;
import com.galsaza.view.pagesmsccontent.tencent_tvs.action.TencentTVSAction;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSCallbackImp;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSLoginInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TencentTVSDataInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.view.TencentTVSReadyInfoHelper;
import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

public class LinkSuccessFragment extends BaseEasyLinkFragment {
    View rootView;

    private Button btnDone, btnNextStep;
    FrameLayout successBox;
    /**
     * A Handler created without a looper binds to the creating thread, so posted login results run
     * there; loginAlexa also uses it for the 20-second dialog timeout.
     */
    private Handler handler = new Handler();

    private TextView wifiStrengthText;
    private TextView wifiWeakText;
    private Button nextButton;
    private TextView successHintText;
    private SeekBar strengthSeekBar;
    /**
     * Set only by loginTvs; onResume checks it to decide whether to close the activity.
     */
    private TencentTVSReadyInfoHelper tvsReadyHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, but the setup calls below still run again each time the view
        // is created.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_success_new_ggmm, null);


        syncDeviceTime();
        initViews();
        setClickListeners();

        refreshContent();
        applyThemeColors(rootView);
        return rootView;
    }

    /**
     * Sends the phone's current time to the device by up to two paths chosen from the project
     * flags: an HTTP timeSync request unless the project is MCU-only, and an MCU RTC command when
     * the project has an MCU clock. Both may run for the same device. The method returns early
     * when there is no host activity, no device item or no IP.
     */
    private void syncDeviceTime() {
        if (getActivity() == null)
            return;
        DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (deviceItem == null || TextUtils.isEmpty(deviceItem.ip))
            return;
        String currentTime = TimeUtils.getCurrentTime();

        // Sync the device clock over HTTP
		if (!DeviceStatus.ProjectChecker.isMcuOnly((deviceItem).project)) {
			String url = "http://"+deviceItem.ip+"/httpapi.asp?command=timeSync:"+currentTime;
			SharedOkHttpHelper.getInstance().getAsync(url, new EmptyCallback());
		}

        // Send the time to the MCU clock
        if (DeviceStatus.ProjectChecker.hasMcuRtc(deviceItem.project)) {
            // The service manager is found by the id of the app-wide currentDevice, not by
            // deviceItem, so this path relies on currentDevice being the device that was just
            // linked.
            ServiceManager serviceManager = ServiceFactory.getInstance().getServiceManager(WAApplication.instance.currentDevice.deviceId);
            // The time string goes between the MCU+APP+RTC+ prefix and the trailing &.
            String timeZoneCmd = "MCU+APP+RTC+" + currentTime + "&";
            Log.i("MUZO-UI", "timeZoneCmd: " + timeZoneCmd);
            serviceManager.getMcuSender().sendCommand(timeZoneCmd);
        }
    }

    /**
     * Finds the views and fills in the localized texts, the SSID line and the shared header, then
     * requests the device status to fill in the signal strength. Requires an inflated rootView and
     * a LinkDeviceAddActivity host whose device item is non-null with a non-null name, since
     * deviceItem.name is read without a check.
     */
    public void initViews() {


        successBox = (FrameLayout) rootView.findViewById(R.id.vezlink_success_box);
        wifiStrengthText = (TextView) rootView.findViewById(R.id.wifi_strength_tip);
        wifiWeakText = (TextView) rootView.findViewById(R.id.wifi_strength_tip_wifiweak);
        // The weak-signal warning starts hidden; the signal callback shows it at 33% or less.
        wifiWeakText.setVisibility(View.INVISIBLE);
        nextButton = (Button) rootView.findViewById(R.id.btn_connect_success_next);
        successHintText = (TextView) rootView.findViewById(R.id.vezlink_success_hinta);
        strengthSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_strength);

        // The weak-signal hint is three strings joined by newlines: the general warning, then the
        // two numbered suggestions.
        String wifiWeekHint = StringResources.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_")
                + "\n" + StringResources.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n" +
                StringResources.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
        wifiWeakText.setText(wifiWeekHint);

        if (nextButton != null)
            nextButton.setText(StringResources.getString("adddevice_Next"));

        if (wifiWeakText != null) {
            String wifiWeekHint_1 = StringResources.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_")
                    + "\n" + StringResources.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n" +
                    StringResources.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
            wifiWeakText.setText(wifiWeekHint_1);
        }

        // When no Wi-Fi info is available, ssid stays as the empty string, so the success hint is
        // still formatted. If getSSID returns null, the hint is left unset.
        WifiInfo w = WifiUtils.getWifiInfo();

        String ssid = "";

        if (w != null) {
            ssid = w.getSSID();
        }

        if (ssid != null) {
            String aps = WAApplication.formatSsid(ssid);
            if (successHintText != null)
                successHintText.setText(String.format(StringResources.getString("adddevice_Device_is_connected_to____successfully"), aps));
        }

        String wifiStrengthHint = StringResources.getString("adddevice_Current_Wi_Fi_strength_of_device___");
        // Shows the loading text in place of the percentage until the status request answers.
        wifiStrengthText.setText(String.format(wifiStrengthHint, StringResources.getString("adddevice_Loading____")));


        final DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        // The name counts as unset when it is blank or still equals ssid. onNext uses the same
        // test to open the rename screen.
        if (deviceItem.name.trim().length() == 0 || deviceItem.name.equals(deviceItem.ssid)) {
            setNextText(rootView, StringResources.getString("adddevice_NEXT"));

        } else {
            setNextText(rootView, StringResources.getString("adddevice_Finish"));

        }
        setTitleText(rootView, StringResources.getString("adddevice_Connected").toUpperCase());
        setTitleText(rootView, StringResources.getString("ggmm_adddevice_Connected"));
        // The shared header's own next control is hidden and its text blanked here, so navigation
        // goes only through nextButton, which is wired in setClickListeners.
        setBackVisible(rootView, false);
        setTexts(rootView, true);
        setNextVisible(rootView, false);

        setNextText(rootView, "");

        // The status request answers asynchronously. On success the strength text and the
        // weak-signal warning are updated; on failure the loading text stays.
        DeviceProperties.getDeviceProperty(deviceItem,
                new DeviceProperties.PropertyCallback() {
                    @Override
                    public void onSuccess(String ip, DeviceStatus status) {
                        String signalValue = WifiUtils.getSignalPercent(status.rssi) + "%";
                        String strengthTip = StringResources.getString("adddevice_Current_Wi_Fi_strength_of_device___");
                        wifiStrengthText.setText(String.format(strengthTip, signalValue));
                        // Example: a status whose rssi maps to 33% shows the warning, and 34%
                        // hides it.
                        wifiWeakText.setVisibility(WifiUtils.getSignalPercent(status.rssi) <= 33 ? View.VISIBLE : View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    /**
     * btnDone and btnNextStep get the shared listener only when both are non-null. nextButton is
     * used without a check, so initViews must have found it first.
     */
    public void setClickListeners() {

        if (btnDone != null && btnNextStep != null) {
            btnDone.setOnClickListener(buttonClickListener);
            btnNextStep.setOnClickListener(buttonClickListener);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });


    }

    /**
     * showConnectedSsid sets the same success-hint view that initViews filled, this time using
     * WifiUtils.getCurrentSsid directly instead of the formatSsid result, so this later text is
     * what stays.
     */
    public void refreshContent() {

        showConnectedSsid();
        applyPageColors();

    }


    /**
     * Colors the header, warning and hint texts, then tints the button background with a
     * normal/pressed color list. If no color list is created, the wrapped drawable is applied
     * untinted.
     */
    @TargetApi(21)
    private void applyPageColors() {
        applyHeaderColors(rootView);
        if (wifiWeakText != null) {
            wifiWeakText.setTextColor(ThemeColors.warningTextColor);
        }

        if (successHintText != null)
            successHintText.setTextColor(ThemeColors.primaryTextColor);

        Drawable dbg = StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background));
        ColorStateList csl = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        if (csl != null) {
            dbg = StringResources.tintDrawable(dbg, csl);
        }
        if (dbg != null && nextButton != null) {
            nextButton.setBackground(dbg);
            nextButton.setTextColor(ThemeColors.buttonTextColor);
        }

        // Runs after the warning color above, so with plainWarningText set the warning shows in
        // the primary text color.
        if(DeviceFlags.plainWarningText) {
            wifiWeakText.setTextColor(ThemeColors.primaryTextColor);
        }

    }


    /**
     * btnDone restarts LinkDeviceAddActivity and finishes the current one; btnNextStep shows a
     * NextStepFragment in the current activity.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (arg0 == btnDone) {
                Intent intent = new Intent(getActivity(), LinkDeviceAddActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else if (arg0 == btnNextStep) {
                NextStepFragment fm = new NextStepFragment();
                ((LinkDeviceAddActivity) getActivity()).showFragment(fm, true);

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // After loginTvs has built the TVS helper and its getLoginRequest reports true, coming
        // back to this screen finishes the activity.
        if (tvsReadyHelper != null && tvsReadyHelper.getLoginRequest()) {
            getActivity().finish();
        }
    }

    @Override
    public void onPrevious() {
        super.onPrevious();

    }

    /**
     * Decides in this order: open the rename screen for an unset name; otherwise return without
     * action if there is no current device; otherwise pick the DuerOS, TVS or Alexa path;
     * otherwise finish.
     */
    @Override
    public void onNext() {
        super.onNext();
        final DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
        if (deviceItem == null)
            return;
        if (deviceItem.name.trim().length() == 0 || deviceItem.name.equals(deviceItem.ssid)) {
            // The alias screen is given its data through the static aliasSettingInfo, so that is
            // set before the activity starts. Request code 1 is the code onActivityResult accepts.
            AliasSettingActivity.aliasSettingInfo = new AliasSettingInfo("upnp", deviceItem);
            Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
            intent.putExtra("fromWPS", "fromWPS");
            startActivityForResult(intent, 1);
            return;
        }

        // 这里已经获取到了 deviceItem 信息
        DeviceItem currentSelectedDevice = WAApplication.instance.currentDevice;
        // This branch uses the app-wide currentDevice, not deviceItem. A null currentDevice
        // returns without finishing, so the user stays on this screen.
        if (currentSelectedDevice == null)
            return;
        Log.i("AMAZON_Alexa", "deviceItem.Name: " + currentSelectedDevice.name + "   " + currentSelectedDevice.devStatus.alexaSupport);
        // DuerOS wins when it is enabled and supported, then TVS when supported. Example: with
        // DuerOS off, a device that reports both TVS and Alexa support takes the TVS path. The
        // activity finishes when Alexa is unsupported or disabled.
        if (AppConfig.duerosEnabled && !StringUtils.isEmpty(WAApplication.instance.currentDevice.devStatus.duerosSupport)) {
            loginAlexa(currentSelectedDevice);
        } else if (!StringUtils.isEmpty(WAApplication.instance.currentDevice.devStatus.tvsSupport)) {
            AlexaLogger.log("TVS_LOG", "has tvs");
            loginTvs(currentSelectedDevice);
        } else if (StringUtils.isEmpty(WAApplication.instance.currentDevice.devStatus.alexaSupport) || !AppConfig.alexaEnabled) {
            getActivity().finish();
        } else {
            checkAlexaLogin(currentSelectedDevice);

        }
    }

    /**
     * Only request code 1 with result code 2 goes on to an assistant screen, and data is read
     * without a null check. The extras are tested in the order tvs, Alexa, DUEROS. Any other
     * result, or a result with none of those extras, finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            final DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            AlexaLogger.log("TVS_LOG", "onActivityResult " + deviceItem.name);
            if (data.hasExtra("tvs")) {
                AlexaLogger.log("TVS_LOG", "has tvs");
                loginTvs(deviceItem);
            } else if (data.hasExtra("Alexa")) {
                boolean bLogin = data.getBooleanExtra("Alexa", false);
                showAlexaReady(deviceItem, bLogin);
            } else if (data.hasExtra("DUEROS") && AppConfig.duerosEnabled) {
                boolean bLogin = data.getBooleanExtra("DUEROS", false);
                showDuerosReady(deviceItem, bLogin);
            } else {
                getActivity().finish();
            }

        } else {
            getActivity().finish();
        }
    }


    /**
     * Opens the same AddDeviceContentFragment screen that loginAlexa's success path opens, with
     * the login state passed in. Nothing happens when the fragment has no host activity.
     */
    private void showDuerosReady(final DeviceItem deviceItem, boolean isLogin) {
        if (getActivity() != null) {
            AddDeviceContentFragment fg = new AddDeviceContentFragment();
            AlexaReadyInfo alexaReadyInfo = new AlexaReadyInfo(1);
            alexaReadyInfo.deviceItem = deviceItem;
            alexaReadyInfo.frameId = R.id.vlink_add_frame;
            fg.setDataInfo(alexaReadyInfo);
            fg.setLoginIn(isLogin);
            if (fg != null) {
                ((LinkDeviceAddActivity) getActivity()).showFragment(fg, false);
            }

        }
    }

    /**
     * Shows a progress dialog, then asks for the device's login status with the ALEXA tag. On a
     * reply it opens AddDeviceContentFragment; on failure it shows a toast and stays on this
     * screen.
     */
    private void loginAlexa(final DeviceItem deviceItem) {
        String hintString = StringResources.getString("adddevice_Please_wait");
        WAApplication.instance.showProgressDialog(getActivity(), true, hintString);
        if (handler != null) {
            // Fallback that hides the dialog after 20000 ms even if the status call never answers.
            // A reply hides it sooner, and the posted hide still runs later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                }
            }, 20000);
            AlexaLoginHelper.getLoginStatus(deviceItem, "ALEXA", new AlexaLoginHelper.AlexaLoginCallback() {
                @Override
                public void onSuccess(final AlexaLoginResult loginResult) {
                    if (getActivity() == null)
                        return;
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean bLogin = false;
                                // Any msg other than login, including not login, leaves bLogin
                                // false.
                                if (loginResult.msg.equals("login")) {
                                    bLogin = true;
                                } else if (loginResult.msg.equals("not login")) {
                                    bLogin = false;
                                }
                                AddDeviceContentFragment fg = new AddDeviceContentFragment();
                                AlexaReadyInfo alexaReadyInfo = new AlexaReadyInfo(1);
                                alexaReadyInfo.deviceItem = deviceItem;
                                alexaReadyInfo.frameId = R.id.vlink_add_frame;
                                fg.setDataInfo(alexaReadyInfo);
                                fg.setLoginIn(bLogin);
                                // The activity is checked again because the posted runnable may
                                // run after the fragment has been detached.
                                if (fg != null && getActivity() != null) {
                                    ((LinkDeviceAddActivity) getActivity()).showFragment(fg, false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, Exception e) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    WAApplication.instance.showToast(getActivity(), true, StringResources.getString("adddevice_Fail"));
                }
            });
        }

    }

    /**
     * Asks for the TVS user info. Only a TVSLoginInfo result goes on: the helper is built and
     * clickLogin is called through the handler. Any other result type only hides the progress
     * dialog.
     */
    private void loginTvs(final DeviceItem deviceItem) {
        TencentTVSAction.getUserInfo(deviceItem, "ALEXA", new TVSCallbackImp() {
            @Override
            public void onSuccess(final Object o) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                if (o instanceof TVSLoginInfo) {
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                TVSLoginInfo info = (TVSLoginInfo) o;
                                boolean bLogin = false;
                                // As in loginAlexa, only the exact msg login counts as logged in.
                                if (info.msg.equals("login")) {
                                    bLogin = true;
                                } else if (info.msg.equals("not login")) {
                                    bLogin = false;
                                }
                                TencentTVSDataInfo dataInfo = new TencentTVSDataInfo();
                                dataInfo.setFromAddr(1);
                                dataInfo.setDeviceItem(deviceItem);
                                dataInfo.setFrameId(R.id.vlink_add_frame);
                                tvsReadyHelper = new TencentTVSReadyInfoHelper(getActivity(), dataInfo, bLogin);
                                tvsReadyHelper.clickLogin();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true, StringResources.getString("content_Fail"));
            }
        });
    }

    /**
     * Shows a progress dialog and asks AlexaAccountHelper for the login status. login opens the
     * ready screen as logged in and not login opens it as logged out. Any other msg hides the
     * dialog without opening a screen.
     */
    private void checkAlexaLogin(final DeviceItem deviceItem) {
        String hintString = StringResources.getString("adddevice_Please_wait");
        WAApplication.instance.showProgressDialog(getActivity(), true, hintString);
        AlexaAccountHelper.getLoginStatus(deviceItem, "ALEXA", new AlexaAccountHelper.AlexaLoginListener() {
            @Override
            public void onSuccess(final AlexaLoginInfo loginInfo) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loginInfo.msg.equals("login")) {
                                showAlexaReady(deviceItem, true);

                            } else if (loginInfo.msg.equals("not login")) {
                                showAlexaReady(deviceItem, false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
                // Failure still opens the ready screen as logged out, with a fail toast, so the
                // user moves on instead of staying on this page.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlexaReady(deviceItem, false);
                        WAApplication.instance.showToast(getActivity(), true, StringResources.getString("adddevice_Fail"));
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    }
                });
            }
        });
    }

    /**
     * Builds FragAmazonAlexaReadyInfo for vlink_add_frame with the given login state and
     * setFromEzlink(true). The host activity must exist, because it is cast and used without a
     * check.
     */
    private void showAlexaReady(DeviceItem deviceItem, boolean loginStatus) {
        FragAmazonAlexaReadyInfo alexaReady = new FragAmazonAlexaReadyInfo();
        DataInfo info1 = new DataInfo();
        info1.deviceItem = deviceItem;
        info1.frameId = R.id.vlink_add_frame;
        alexaReady.setDataInfo(info1);
        alexaReady.setLoginIn(loginStatus);
        alexaReady.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(alexaReady, false);
    }


    /**
     * Finds the hint view again by id instead of using successHintText, and fills it from
     * WifiUtils.getCurrentSsid.
     */
    private void showConnectedSsid() {

        String ssid = WifiUtils.getCurrentSsid();
        TextView vlinkSuccessHinta = (TextView) rootView.findViewById(R.id.vezlink_success_hinta);
        vlinkSuccessHinta.setText(String.format(StringResources.getString("adddevice_Device_is_connected_to____successfully"), ssid));

    }

}
