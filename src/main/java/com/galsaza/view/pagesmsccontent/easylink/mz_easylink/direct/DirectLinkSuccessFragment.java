/*
 * Shows the success screen of the direct link flow and, one second later, routes the current
 * device to its next setup step. That step is either the alias screen, an assistant-ready
 * fragment, a TVS login through TencentTVSReadyInfoHelper, or the end of the flow. The routing
 * runs in a Runnable on uiHandler and first checks that the fragment is still attached.
 * AliasSettingActivity is started with request code 1, and onActivityResult reads its extras to
 * choose the next page, finishing the activity on any other result. tvsHelper is shared between
 * startTvsFlow and onResume: once it reports a login request, resuming this fragment closes the
 * activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.model.setup.SetupManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.action.AlexaLoginHelper;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.view.AddDeviceContentFragment;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.galsaza.view.pagesmsccontent.tencent_tvs.action.TencentTVSAction;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSCallbackImp;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSLoginInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TencentTVSDataInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.view.TencentTVSReadyInfoHelper;

public class DirectLinkSuccessFragment extends BaseEasyLinkFragment {
    /**
     * Inflated only while null, so a second onCreateView reuses the same tree and rebinds its
     * children.
     */
    private View rootView = null;
    private ImageView statusImage = null;
    private TextView statusText = null;
    private RelativeLayout contentLayout;
    private Resources resources = null;

    /**
     * Set only inside startTvsFlow's posted Runnable. Until then it is null and onResume skips its
     * check.
     */
    private TencentTVSReadyInfoHelper tvsHelper;

    /**
     * Main-looper handler carrying the 1000 ms routing delay, the 20000 ms loading dismissal and
     * the callback hops onto the UI thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_direct_success, null);
        }

        AlexaLogger.log("MUZO-UI", "直连成功");
        initViews();
        setClickListeners();
        // scheduleNextStep applies styles synchronously, so the themed screen is visible during
        // the one-second wait.
        scheduleNextStep();
        initBottomBar(rootView);
        return rootView;
    }

    public void initViews() {
        setHeaderVisible(rootView, false);
        setFooterVisible(rootView, false);
        statusImage = (ImageView) rootView.findViewById(R.id.img_success);
        statusText = (TextView) rootView.findViewById(R.id.tv_Success);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
        // Requires tv_Success in the layout, since showConnectedText writes to it without a null
        // check.
        this.showConnectedText();
    }

    private void showConnectedText() {
        setTitle(this.rootView, StringResources.get("adddevice_Connected").toUpperCase());
        statusText.setText(StringResources.get("adddevice_The_speaker_has_connected_successfully_"));
    }

    public void setClickListeners() {

    }

    /**
     * Posts the routing one second out. The screen is styled immediately by the applyStyles call
     * at the end.
     */
    public void scheduleNextStep() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached within that second, so routing is skipped rather
                // than touching a missing activity.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                final DeviceItem device = WAApplication.instance.currentDevice;

                if (device == null) {
                    return;
                }

                // Without a custom alias the user is asked to name the device first
                if (device.name.equals(device.alias) || device.alias.trim().length() == 0) {
                    // Hidden before the alias screen opens and not made visible again in this
                    // class. For example, a name of "Speaker" with an alias of "Speaker", or an
                    // alias of "  ", takes this path.
                    contentLayout.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
                    intent.putExtra("fromWPS", "fromWPS");
                    // Request code 1 is the one onActivityResult checks before reading the
                    // returned extras.
                    startActivityForResult(intent, 1);
                    return;
                }

                // Priority runs alias key first (when aliasEnabled), then the TVS token, then the
                // DuerOS token. A device with both an alias key and a TVS token never starts TVS
                // here, and a Zolo build with an alias key reopens the alias screen even though an
                // alias is set.
                if (AppConfig.aliasEnabled && !TextUtils.isEmpty(device.deviceInfo.aliasKey)) {
                    if (DeviceFlags.isZolo) {
                        contentLayout.setVisibility(View.INVISIBLE);
                        Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
                        intent.putExtra("fromWPS", "fromWPS");
                        startActivityForResult(intent, 1);
                    } else {
                        queryAlexaLogin(device);
                    }
                } else if (!StringUtils.isBlank(device.deviceInfo.tvsToken)) {
                    AlexaLogger.log("TVS_LOG", "has tvs");

                    startTvsFlow(device);
                } else if (AppConfig.duerosEnabled && !TextUtils.isEmpty(device.deviceInfo.duerosToken)) {
                    startAlexaFlow(device);
                } else {
                    if (device.name.equals(device.alias) || device.alias.trim().length() == 0) {
                        Intent i = new Intent(getActivity(), AliasSettingActivity.class);
                        i.putExtra("fromWPS", "fromWPS");
                        startActivity(i);
                        getActivity().finish();
                    } else {
                        // With no assistant step to run, the setup state is cleared and the
                        // activity finishes, ending the flow.
                        SetupManager.getInstance().clearSetup();
                        getActivity().finish();
                    }
                    uiHandler.removeCallbacks(this);
                }
            }
        }, 1000);
        // Runs right away, before the delayed Runnable fires.
        this.applyStyles();
    }

    /**
     * Sets the success image by resource name. Wide layouts set it again untinted, while Zolo
     * builds without the wide layout switch to the tinted image and Zolo-specific text.
     */
    private void applyStyles() {
        applyTheme(rootView);
        if (statusText != null)
            statusText.setTextColor(ThemeColors.textColor);


        Drawable drawable = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_alternateaddsucess_001_2");
        if (drawable != null && statusImage != null) {
            statusImage.setImageDrawable(drawable);
        }

        if (DeviceFlags.isWideLayout) {
            if (drawable != null && statusImage != null) {
                statusImage.setImageDrawable(drawable);
            }
        } else if (DeviceFlags.isZolo) {
            this.applyConnectedStyles();
        }

    }

    /**
     * Shows a loading dialog that hides itself after 20000 ms if no callback arrives. A result
     * opens AddDeviceContentFragment, and an error shows a failure alert.
     */
    private void startAlexaFlow(final DeviceItem device) {
        Activity activity = getActivity();
        String message = StringResources.get("adddevice_Please_wait");
        WAApplication.instance.showLoading(activity, true, message);
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showLoading(DirectLinkSuccessFragment.this.getActivity(), false, null);
                }
            }, 20000);

            AlexaLoginHelper.login(device, "ALEXA", new AlexaLoginHelper.AlexaLoginCallback() {
                @Override
                public void onResult(final AlexaLoginResult result) {
                    WAApplication.instance.showLoading(DirectLinkSuccessFragment.this.getActivity(), false, null);
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AddDeviceContentFragment fragment = new AddDeviceContentFragment();
                                AlexaReadyInfo readyInfo = new AlexaReadyInfo(1);
                                readyInfo.deviceItem = device;
                                readyInfo.frameId = R.id.vlink_add_frame;
                                fragment.setReadyInfo(readyInfo);
                                // Only "login" gives true. "not login" and any other status give
                                // false.
                                fragment.setLoginIn(result.status.equals("login") ? true : (result.status.equals("not login") ? false : false));
                                if (fragment != null && DirectLinkSuccessFragment.this.getActivity() != null) {
                                    LinkDeviceAddActivity baseActivity = (LinkDeviceAddActivity) DirectLinkSuccessFragment.this.getActivity();
                                    baseActivity.showFragment(fragment, false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int resultCode, Exception e) {
                    WAApplication.instance.showLoading(DirectLinkSuccessFragment.this.getActivity(), false, null);
                    WAApplication.instance.showAlert(DirectLinkSuccessFragment.this.getActivity(), true, StringResources.get("adddevice_Fail"));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Close the setup flow once the TVS helper has requested a login
        if (tvsHelper != null && tvsHelper.getLoginRequest()) {
            // onResume runs while the fragment is attached, so getActivity() has a host to finish
            // here.
            getActivity().finish();
        }
    }

    /**
     * Only a TVSLoginInfo result continues; any other success payload just hides the loading
     * dialog. Failure hides it and shows the content_Fail alert.
     */
    private void startTvsFlow(final DeviceItem device) {
        TencentTVSAction.getUserInfo(device, "ALEXA", new TVSCallbackImp() {
            @Override
            public void onSuccess(final Object o) {
                WAApplication.instance.showLoading(DirectLinkSuccessFragment.this.getActivity(), false, null);
                if (o instanceof TVSLoginInfo) {
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                TVSLoginInfo info = (TVSLoginInfo) o;
                                // A msg of "login" gives true, while "not login" and any other
                                // text give false.
                                boolean loginState = info.msg.equals("login") ? true :
                                        info.msg.equals("not login") ? false : false;

                                TencentTVSDataInfo dataInfo = new TencentTVSDataInfo();
                                dataInfo.setFromAddr(1);
                                dataInfo.setDeviceItem(device);
                                dataInfo.setFrameId(R.id.vlink_add_frame);

                                // The helper is kept in the field so that onResume can see its
                                // login request after clickLogin runs.
                                tvsHelper = new TencentTVSReadyInfoHelper(getActivity(), dataInfo, loginState);
                                tvsHelper.clickLogin();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errorcode, Exception e) {
                WAApplication.instance.showLoading(DirectLinkSuccessFragment.this.getActivity(), false, null);
                WAApplication.instance.showAlert(DirectLinkSuccessFragment.this.getActivity(), true, StringResources.get("content_Fail"));
            }
        });

    }

    /**
     * Only "login" and "not login" open the ready page. An error opens it as not logged in and
     * then shows a failure alert.
     */
    private void queryAlexaLogin(final DeviceItem device) {
        AlexaAccountHelper.queryLogin(device, "ALEXA", new AlexaAccountHelper.AlexaLoginListener() {
            @Override
            public void onResult(final AlexaLoginInfo result) {
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.status.equals("login")) {
                                openAlexaReadyInfo(device, true);
                            } else if (result.status.equals("not login")) {
                                openAlexaReadyInfo(device, false);
                            }
                            uiHandler.removeCallbacks(this);
                        }
                    });
                }
            }

            @Override
            public void onError(int resultCode, Exception e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openAlexaReadyInfo(device, false);
                        WAApplication.instance.showAlert(DirectLinkSuccessFragment.this.getActivity(), true, StringResources.get("adddevice_Fail"));
                    }
                });
            }
        });
    }

    /**
     * Skips when detached. Otherwise it replaces the content of vlink_add_frame with the ready
     * page, marked as coming from the easy-link flow.
     */
    private void openAlexaReadyInfo(DeviceItem device, boolean loginin) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo info = new DataInfo();
        info.deviceItem = device;
        info.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(info);
        fragment.setLoginIn(loginin);
        fragment.setFromEzlink(true);
        LinkDeviceAddActivity baseActivity = (LinkDeviceAddActivity) getActivity();
        baseActivity.showFragment(fragment, false);
    }

    /**
     * Opens AddDeviceContentFragment directly with the given login state, without the loading
     * dialog or the login request that startAlexaFlow performs.
     */
    private void openAmazonLoginFragment(DeviceItem device, boolean isLoggedIn) {
        if (getActivity() != null) {
            AddDeviceContentFragment fragment = new AddDeviceContentFragment();
            AlexaReadyInfo readyInfo = new AlexaReadyInfo(1);
            readyInfo.deviceItem = device;
            readyInfo.frameId = R.id.vlink_add_frame;
            fragment.setReadyInfo(readyInfo);
            fragment.setLoginIn(isLoggedIn);
            if (fragment != null) {
                LinkDeviceAddActivity baseActivity = (LinkDeviceAddActivity) getActivity();
                baseActivity.showFragment(fragment, false);
            }
        }
    }

    /**
     * Holds the boolean extra for the posted lambdas, which read the field when they run, not when
     * they are posted.
     */
    boolean fromVoiceAssistant;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Extras are checked in the order "Alexa", "tvs", "DUEROS"; with none of them the activity
        // finishes. For "Alexa" and "DUEROS" the boolean value, defaulting to false, becomes the
        // login flag, while "tvs" only needs to be present. A missing device item leaves the
        // screen as it is.
        if (requestCode == 1 && resultCode == 2) {
            DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();

            if (deviceItem != null) {
                if (data.hasExtra("Alexa")) {
                    fromVoiceAssistant = data.getBooleanExtra("Alexa", false);
                    uiHandler.post(() -> openAlexaReadyInfo(deviceItem, fromVoiceAssistant));
                } else if (data.hasExtra("tvs")) {
                    AlexaLogger.log("TVS_LOG", "has tvs");

                    startTvsFlow(deviceItem);
                } else if (data.hasExtra("DUEROS")) {
                    fromVoiceAssistant = data.getBooleanExtra("DUEROS", false);
                    uiHandler.post(() -> openAmazonLoginFragment(deviceItem, fromVoiceAssistant));
                } else {
                    getActivity().finish();
                }
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Requires currentDevice to be non-null. A model of "Zolo_Halo" gets the zolo_Halo prefix and
     * any other non-null model gets zolo_Halo_, each joined to the message by a space, while a
     * null model keeps the plain message.
     */
    private void applyConnectedStyles() {
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.ts_bigger));
        statusText.setText(StringResources.get("zolo_has_successfully_connected"));
        setTitle(this.rootView, StringResources.get("adddevice_Connected").toUpperCase());
        String deviceModel = WAApplication.instance.currentDevice.model;

        if (deviceModel != null) {
            String temp = StringResources.get("zolo_has_successfully_connected");
            String model = deviceModel.equals("Zolo_Halo") ? StringResources.get("zolo_Halo") + " " + temp :
                    StringResources.get("zolo_Halo_") + " " + temp;
            statusText.setText(model);
        }

        // The success image is reloaded and tinted with the accent color, replacing the untinted
        // one set in applyStyles.
        Drawable zoloSetupImage = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_alternateaddsucess_001_2");
        Drawable tinted = StringResources.tint(WAApplication.instance, zoloSetupImage, ThemeColors.accentColor);
        if (tinted != null && statusImage != null) {
            statusImage.setImageDrawable(tinted);
        }
    }
}
