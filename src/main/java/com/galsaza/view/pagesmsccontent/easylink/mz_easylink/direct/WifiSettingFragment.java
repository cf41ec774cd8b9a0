/*
 * Guides the user to join the device's own Wi‑Fi network in the system settings, then waits for
 * that device to appear before moving the flow on. initViews and applyStyles set the texts, images
 * and button styles, which vary with DeviceFlags.passwordFlow, DeviceFlags.alternateFlow and the
 * device type. At first the main button opens the system Wi‑Fi settings. When the user comes back
 * and Wi‑Fi is connected, onResume stores the current SSID in static fields of
 * LinkDeviceAddActivity and rewires the button to onNext. onNext starts WifiConnectThread, which
 * polls DeviceManager for a device with that SSID, then shows the connect-network step or a
 * timeout dialog.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;
import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

public class WifiSettingFragment extends BaseEasyLinkFragment {
    /**
     * Background poller that checks for the device every `next` milliseconds until `left` runs
     * out. The loading indicator is shown for as long as it waits.
     */
    class WifiConnectThread extends Thread {
        boolean finished = false;
        /**
         * Total wait budget in milliseconds. It is reduced by `next` after each sleep.
         */
        int left = 30000;
        int next = 2000;

        WifiConnectThread() {
        }

        @Override
        public void run() {
            super.run();
            WAApplication.instance.showLoading(WifiSettingFragment.this.getActivity(), true, StringResources.get("adddevice_Please_wait"));
            while (!this.finished) {
                try {
                    // An interrupt is only logged. The loop goes on, and the countdown still
                    // advances.
                    Thread.sleep(this.next);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // With 30000 and 2000, the budget reaches 0 after the 15th sleep. Only 14 device
                // scans run, because the timeout check comes before each scan.
                this.left -= this.next;
                if (this.left <= 0) {

                    AlexaLogger.log("LINK-UI","direct 设备连接失败");

                    this.finished = true;
                    WAApplication.instance.showLoading(WifiSettingFragment.this.getActivity(), false, null);
                    WAApplication.instance.showDialog(
                            getActivity(),true,
                            StringResources.get("adddevice_Wi_Fi_Setup_Timeout")
                    );

                    return;
                }
                // Both sides are formatted with WAApplication.formatSsid, because onResume stored
                // selectedSsid from the formatted current network name.
                for (DeviceItem device : DeviceManager.getInstance().getDevices()) {
                    if (WAApplication.formatSsid(device.ssid).equals(LinkDeviceAddActivity.selectedSsid)) {
                        WAApplication.instance.currentDevice = device;
                        // If the fragment is no longer attached, the thread simply ends here.
                        if (WifiSettingFragment.this.getActivity() == null) {
                            return;
                        }
                        // The UI calls run on the main thread.
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                LinkDeviceAddActivity activity = (LinkDeviceAddActivity) WifiSettingFragment.this.getActivity();
                                if (activity == null) {
                                    return;
                                }
                                WAApplication.instance.showLoading(activity, false, null);
                                activity.showStep(LinkDeviceAddActivity.LinkStep.LINK_SET_CONNECT_NETWORK);
                            }
                        });
                        this.finished = true;
                        break;
                    }
                }
            }
        }
    }

    TextView hintText;
    private ImageView statusImage;
    private ImageView icon1;
    private ImageView icon2;
    private TextView cancelButton;
    private TextView hintLabel;
    private RelativeLayout contentLayout;
    private View m_view = null;
    private Button nextButton = null;
    private WifiConnectThread connectThread = null;
    int[] imageIds = null;
    String[] labels = null;
    String[] texts = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning to this fragment reuses the same view tree.
        if (m_view == null) {
            m_view = inflater.inflate(R.layout.frag_link_dev_wifi_setting_new_ggmm, null);
        }
        initViews();
        setListeners();
        setupLayout();
        // The alternate section is hidden first and shown again only for the alternate flow, so it
        // starts hidden in every other flow.
        setAlternateVisible(m_view, false);
        initPageView(m_view);

        if (DeviceFlags.alternateFlow) {
            setAlternateVisible(m_view, true);
        }

        return m_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs when the user returns from the system settings. A connected Wi‑Fi is taken to
        // be the device's network.
        if (WifiUtils.isWifiConnected()) {
            AlexaLogger.log("LINK-UI","Device WiFi Setting");
            setTipsVisible(m_view, false);
            setBackVisible(m_view, false);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(StringResources.get("adddevice_Next"));
            // This replaces the listener from setListeners, so after a connected resume the button
            // advances the flow instead of reopening the settings.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNext();
                }
            });
            // currentDevice is replaced with a fresh item, named by DeviceNameUtils and labelled
            // with the connected SSID. selectedSsid is the value WifiConnectThread matches
            // against.
            WAApplication.instance.currentDevice = new DeviceItem();
            String name = DeviceNameUtils.getDeviceName(getActivity());
            WAApplication.instance.currentDevice.name = name;
            String ssid = WAApplication.formatSsid(WifiUtils.getWifiInfo().getSSID());
            WAApplication.instance.currentDevice.ssid = ssid;
            WAApplication.instance.currentDevice.displayName = ssid;
            LinkDeviceAddActivity.selectedSsid = ssid;
            LinkDeviceAddActivity.selectedDisplayName = ssid;
            return;
        }
        // When not connected, the bottom button stays hidden and the main button opens the
        // settings again.
        setBottomButtonVisible(m_view, false);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(StringResources.get(DeviceFlags.alternateFlow ? "adddevice_Alternate_Way_to_Setup" : "adddevice_Settings"));
        setListeners();
    }

    /**
     * Views are looked up and texts set whether or not the Wi‑Fi info and its SSID are available.
     * The normalized SSID is also saved as WAApplication.instance.currentSsid.
     */
    public void initViews() {
        WifiInfo wifiinfo = WifiUtils.getWifiInfo();
        if (wifiinfo != null) {
            String s = wifiinfo.getSSID();
            if (s != null) {
                s = WifiUtils.normalizeSsid(s);
                if (s != null) {
                    WAApplication.instance.currentSsid = s;
                }
            }
        }
        nextButton = (Button) m_view.findViewById(R.id.btn_dev_wifi_setting);

        icon1 = (ImageView) m_view.findViewById(R.id.img1);
        icon2 = (ImageView) m_view.findViewById(R.id.img2);
        hintLabel = (TextView) m_view.findViewById(R.id.txt_dev_setting_wifi_2);

        contentLayout = (RelativeLayout) m_view.findViewById(R.id.content);

        cancelButton = (TextView) m_view.findViewById(R.id.cancel_all);
        statusImage = (ImageView) m_view.findViewById(R.id.img_network_status);

        statusImage.setImageResource(R.drawable.deviceaddflow_directlyconnecttips_002_an);

        hintText = (TextView) m_view.findViewById(R.id.txt_dev_setting_wifi_1);
        if (cancelButton != null) {
            cancelButton.setText(StringResources.get("adddevice_Cancel_setup"));
        }

        nextButton.setText(StringResources.get("adddevice_Settings"));
        hintLabel.setText(StringResources.get("adddevice_Then__come_back_to_this_App_"));

        // The device-name header text is put into the string's format placeholder, and the
        // result is rendered as HTML.
        hintText.setText(Html.fromHtml(String.format(StringResources.get("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"),StringResources.get("Device_name_header"))));

        setBottomButtonText(m_view, StringResources.get("adddevice_Alternate_Way_to_Setup").toUpperCase());
        setBottomButtonVisible(m_view, false);
        // The bottom button text is set twice, and this "try again" text is the one that
        // stays.
        setBottomButtonText(m_view, StringResources.get("ggmm_adddevice_Try_Again"));
    }

    /**
     * By default the main button sends the system Wi‑Fi settings action. Cancel, when present,
     * defers to the base class cancel.
     */
    public void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiSettingFragment.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    public void setupLayout() {
        applyStyles();
    }

    /**
     * Applies the page theme, then colours and images. The shared styling runs first, and one of
     * the three flow branches at the end may override the texts, icons and layout it set.
     */
    private void applyStyles() {
        applyPageTheme(m_view);

        // The hint view is looked up again here and given the same formatted text as in initViews,
        // now also with the theme colour.
        TextView hintText = (TextView) m_view.findViewById(R.id.txt_dev_setting_wifi_1);
        if (hintText != null) {
            hintText.setTextColor(ThemeColors.primaryText);

            String deviceName = StringResources.get("Device_name_header");
            hintText.setText(Html.fromHtml(String.format(StringResources.get("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"),deviceName)));

        }

        if (hintLabel != null) {
            hintLabel.setTextColor(ThemeColors.primaryText);
        }

        // The button background is wrapped and then tinted with a state list built from
        // buttonStart and buttonEnd. If no state list is built, the wrapped drawable stays
        // untinted.
        Drawable buttonDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable drawable = StringResources.wrapDrawable(buttonDrawable);
        ColorStateList cls = StringResources.createColorStateList(ThemeColors.buttonStart,
                ThemeColors.buttonEnd);

        if (cls != null)
            drawable = StringResources.tintDrawable(drawable, cls);

        if (null != buttonDrawable && nextButton != null) {
            nextButton.setBackground(drawable);
            nextButton.setTextColor(ThemeColors.buttonText);
        }

        // Both icons first get the same selected drawable tinted with iconTint. The flow branches
        // below may replace them.
        Drawable drawable1 = StringResources.loadDrawable(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
        if (null != drawable1 && icon1 != null) {
            drawable1 = StringResources.tintDrawable(WAApplication.instance, drawable1, ThemeColors.iconTint);
            icon1.setImageDrawable(drawable1);
        }

        Drawable drawable2 = StringResources.loadDrawable(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
        if (null != drawable2 && icon2 != null) {
            icon2.setImageDrawable(StringResources.tintDrawable(WAApplication.instance, drawable2, ThemeColors.iconTint));
        }

        if (cancelButton != null) {
            cancelButton.setTextColor(ThemeColors.cancelText);
        }

        // In the password flow, only the password hint is set, and it is hidden if either hide
        // flag is on. The alternate flow restyles the page. Otherwise the icons get the tips
        // drawables tinted with primaryText.
        if (DeviceFlags.passwordFlow) {
            // First hint
            TextView hint = (TextView) m_view.findViewById(R.id.txt_dev_setting_img_hint);
            if ( hint != null ) {
                hint.setText(StringResources.get("then enter Password:\\n \\\"password808\\\""));
                hint.setTextColor(ThemeColors.primaryText);

                if ( DeviceFlags.hideHintFirst || DeviceFlags.hideHintSecond )
                    hint.setVisibility(View.GONE);
            }

        } else if (DeviceFlags.alternateFlow) {
            setBottomButtonText(m_view, StringResources.get("adddevice_Alternate_Way_to_Setup").toUpperCase());
            nextButton.setText(StringResources.get("adddevice_Alternate_Way_to_Setup"));

            statusImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            // Display image
            if (LinkDeviceAddActivity.deviceType == 1) {
                hintText.setText(StringResources.get("zolo_In_your_Wi_Fi_settings_select__Zolo_Halo__XXXX_"));

                Drawable d = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_002_an_halo2");
                statusImage.setImageDrawable(d);
            } else {
                hintText.setText(StringResources.get("zolo_In_your_Wi_Fi_settings_select__Zolo_Halo_XXXX_"));

                Drawable d = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_002_an");
                statusImage.setImageDrawable(d);
            }

            DisplayMetrics displayMetrics = WAApplication.instance.getResources().getDisplayMetrics();
            // This converts 30 dp to pixels, rounding by adding 0.5. At density 2.0 that is 60.5,
            // which truncates to 60 px of top padding.
            int pad = (int) (30f * displayMetrics.density + 0.5f);
            contentLayout.setPadding(0, pad, 0, 0);

            if (icon1 != null) {
                // Fresh WRAP_CONTENT params replace any layout rules icon1 had, leaving only a
                // left margin. For example, 20 dp at density 3.0 gives 60 px.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int px = (int) (20f * displayMetrics.density + 0.5f);
                params.setMargins(px, 0, 0, 0);
                icon1.setLayoutParams(params);
                icon1.setImageResource(R.drawable.deviceaddflow_passwordinput_001_an);
            }
            if (icon2 != null)
                icon2.setVisibility(View.GONE);
            if (hintLabel != null)
                hintLabel.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusImage.getLayoutParams();
            // The existing params are reused, so only the top margin changes. For example, 40 ×
            // 1.5 + 0.5 = 60.5, which becomes 60 px.
            int px = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
            params.setMargins(0, px, 0, 0);
            statusImage.setLayoutParams(params);
        } else {
            Drawable drawable3 = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_001");
            if (null != drawable3 && icon1 != null)
                icon1.setImageDrawable(StringResources.tintDrawable(WAApplication.instance, drawable3, ThemeColors.primaryText));

            Drawable drawable4 = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_003");
            if (null != drawable4 && icon2 != null)
                icon2.setImageDrawable(StringResources.tintDrawable(WAApplication.instance, drawable4, ThemeColors.primaryText));
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    public void onBack() {
        super.onBack();
        // Outside the alternate flow, Back pops the back stack when
        // AppConfig.returnToPreviousScreen is set, and otherwise shows the failure step. In the
        // alternate flow it always pops the back stack.
        if (!DeviceFlags.alternateFlow || getActivity() == null) {
            if (AppConfig.returnToPreviousScreen) {
                getActivity().getSupportFragmentManager().popBackStack();
                return;
            }
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_FAILED);
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onNext() {
        super.onNext();
        // Each call starts a new polling thread with a fresh 30-second budget, unless one is
        // still running.
        if (connectThread != null && connectThread.isAlive()) {
            return;
        }
        connectThread = new WifiConnectThread();
        connectThread.start();
    }
}
