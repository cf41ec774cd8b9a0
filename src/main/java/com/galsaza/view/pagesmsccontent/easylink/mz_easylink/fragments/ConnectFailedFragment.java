/*
 * Shows the screen after a device fails to join Wi-Fi during setup, and offers ways to go on from
 * there. onCreateView inflates one of two layouts, chosen by DeviceFlags.altStyle. It then runs
 * bindViews to fill in the texts, bindListeners to wire the actions, applyStyle to recolour and
 * relabel the alt layout, and finally the base class's initCommonViews. A caller may pass a tip
 * through setTipMessage before the view is created, and that tip replaces the default one. The
 * actions pop fragments off the back stack, jump to another LinkDeviceAddActivity step, or finish
 * the activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.skin.StringResources;
import config.DeviceFlags;
import config.ThemeColors;

public class ConnectFailedFragment extends BaseEasyLinkFragment {
    private View rootView = null;
    private TextView addFailedText = null;
    private TextView connectText = null;
    private TextView retryText = null;
    private TextView cancelText;
    private TextView helpText;
    private ImageView failImage;
    TextView tipText;
    private String tipMessage;

    /**
     * The message is read only inside bindViews, so it must be set before onCreateView runs; null
     * keeps the default tip text.
     */
    public void setTipMessage(String msg) {
        this.tipMessage = msg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default layout is always inflated first and is discarded when altStyle is set, so
        // every later lookup searches only the layout that was kept.
        rootView = inflater.inflate(R.layout.frag_ble_conn_failed, null);
        if (DeviceFlags.altStyle) {
            rootView = inflater.inflate(R.layout.frag_ble_conn_failed_zolo, null);
        }
        // Order matters: bindViews assigns the fields that the listeners and styling use, and
        // applyStyle runs after it so that its alt-style texts win.
        bindViews();
        bindListeners();
        applyStyle();
        initCommonViews(rootView);
        return rootView;
    }

    public void bindViews() { // 1.view bind
        addFailedText = (TextView) rootView.findViewById(R.id.txt_dev_add_failed);
        connectText = (TextView) rootView.findViewById(R.id.vtxt_connect);
        retryText = (TextView) rootView.findViewById(R.id.vtxt_retry);
        cancelText = (TextView) rootView.findViewById(R.id.cancel_all);
        helpText = (TextView) rootView.findViewById(R.id.help);
        failImage = (ImageView) rootView.findViewById(R.id.img_failed);
        tipText = (TextView) rootView.findViewById(R.id.tip1);

        // Several values set here are replaced further down in this method (the title and the
        // tip), so the later calls decide what is shown.
        addFailedText.setText(StringResources.getString("adddevice_UH_OH_"));
        setBackText(rootView,StringResources.getString("adddevice_Retry"));
        setNextText(rootView,StringResources.getString("adddevice_Next"));
        setTitleText(rootView,StringResources.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
        connectText.setText(StringResources.getString("adddevice_Alternate_Way_to_Setup"));
        retryText.setText(StringResources.getString("adddevice_Try_Again"));
        String tipFormat = StringResources.getString("adddevice_Tap_Next_to_try_an_alternate_way_of_connecting_");
        String tipString = String.format(tipFormat, StringResources.getString("app_title"));
        tipText.setText(tipString);

        TextView tiptvv1 = (TextView) rootView.findViewById(R.id.tiptvv1);
        TextView tiptvv2 = (TextView) rootView.findViewById(R.id.tiptvv2);
        TextView tiptvv3 = (TextView) rootView.findViewById(R.id.tiptvv3);
        // The tiptvv views may be missing from a layout, so each one is set only when it was
        // found.
        if (tiptvv1 != null) {
            tiptvv1.setText(StringResources.getString("adddevice_1_Please_make_sure_the_correct_password_is_entered"));
        }
        if (tiptvv2 != null) {
            tiptvv2.setText(StringResources.getString("adddevice_2_Please_make_sure_the_device_is_powered_up_completely"));
        }
        if (tiptvv3 != null) {
            tiptvv3.setText(StringResources.getString("adddevice_3_Please_make_sure_the_device_is_close_to_router"));
        }

        // This replaces the formatted tip set above; a non-null tipMessage then replaces this text
        // in turn.
        tipText.setText(StringResources.getString("Please troubleshoot prossible problems and retry"));
        setTitleText(rootView,StringResources.getString("Connect failed"));
        if (this.tipMessage != null) {
            tipText.setText(this.tipMessage);
        }
        // The header back and next controls are hidden, so the text views on this screen are the
        // only actions.
        setBackVisible(rootView,false);
        setNextVisible(rootView,false);
        setTitleVisible(rootView,true);
    }

    public void bindListeners() { // 2.view bind
        connectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In alt style this view is relabelled "Try Again" by applyStyle, and it pops four
                // back-stack entries instead of opening the settings step.
                if (DeviceFlags.altStyle) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SETTING);
            }
        });
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pops three entries to return to an earlier setup screen; the null check covers a
                // fragment that is no longer attached.
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Help and cancel may be absent from a layout, so their listeners are attached only when
        // the view exists.
        if (helpText != null) {
            helpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_HELP);
                }
            });
        }
        if (cancelText != null) {
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConnectFailedFragment.this.getActivity().finish();
                }
            });
        }
    }

    public void applyStyle() {
        if (DeviceFlags.altStyle) {
            helpText.setTextColor(ThemeColors.linkTextColor);
            if (cancelText != null) {
                cancelText.setTextColor(ThemeColors.linkTextColor);
            }
            cancelText.setText(StringResources.getString("adddevice_Cancel_setup"));
            // The button background is wrapped and then tinted with a normal/pressed colour state
            // list; if no state list is produced, the wrapped drawable is used untinted.
            Drawable btn_drawable = WAApplication.app.getResources().getDrawable(R.drawable.btn_background);
            Drawable btn_drawable_wrapped = StringResources.wrapDrawable(btn_drawable);
            ColorStateList csl = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
            if (csl != null) {
                btn_drawable_wrapped = StringResources.tintDrawable(btn_drawable_wrapped, csl);
            }
            if (btn_drawable != null && this.connectText != null) {
                this.connectText.setText(StringResources.getString("adddevice_Try_Again"));
                this.connectText.setBackground(btn_drawable_wrapped);
                this.connectText.setTextColor(ThemeColors.buttonTextColor);
            }
            Drawable btn_drawable1 = getResources().getDrawable(R.drawable.deviceaddflow_addfail_001_an_2);
            btn_drawable1 = StringResources.tintDrawableWithColor(WAApplication.app, btn_drawable1, ThemeColors.iconTintColor);
            if (!(btn_drawable1 == null || this.failImage == null)) {
                this.failImage.setImageDrawable(btn_drawable1);
            }
            // tip1 is the same view as tipText, so in alt style this SSID message replaces the tip
            // from bindViews, including any tipMessage.
            TextView tip1 = (TextView) rootView.findViewById(R.id.tip1);
            String ssid1 = WifiUtils.getCurrentWifiInfo().getSSID();
            WAApplication app = WAApplication.app;
            ssid1 = WAApplication.formatSsid(ssid1);
            tip1.setText(String.format(StringResources.getString("adddevice_Failed_to_connect_to_Wi_Fi_network____please_try_again_"), ssid1));
            setTitleText(rootView,StringResources.getString("Connection Failed").toUpperCase());
            setHeaderIconVisible(rootView,false);
            setHeaderButtonVisible(rootView,false);
            rootView.setBackgroundColor(ThemeColors.pageBackgroundColor);
            rootView.findViewById(R.id.easy_link_step_btm).setBackgroundColor(ThemeColors.bottomBarColor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back ends the whole setup activity after the base class handles the press.
     */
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
    }
}
