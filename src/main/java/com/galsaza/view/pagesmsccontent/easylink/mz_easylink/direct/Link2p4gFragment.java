/*
 * Shows the first step of the direct add-device flow. It asks the user to confirm the phone is on
 * 2.4 GHz Wi-Fi, then sends Next to either the password-input step or the drop-mode step according
 * to DeviceFlags. onCreateView inflates the layout once, then initViews fills the texts, image and
 * title bar, setListeners wires Next, and prepareData applies ThemeColors. onBack chooses between
 * the speaker-compatibility screens, the device-search step, or closing the hosting
 * LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

public class Link2p4gFragment extends BaseEasyLinkFragment {

    private View rootView = null;
    private Button nextButton = null;
    TextView titleText;
    TextView subtitleText;
    ImageView imageView;

    /**
     * Taken from the application instance when the field is initialized, so it is available before
     * the fragment is attached.
     */
    Resources resources = WAApplication.instance.getResources();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_2p4g, null);
        }

        initViews();
        setListeners();
        prepareData();

        return rootView;
    }

    public void initViews() {
        nextButton = (Button) rootView.findViewById(R.id.vnext);
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        subtitleText = (TextView) rootView.findViewById(R.id.vtxt2);
        imageView = (ImageView)rootView.findViewById(R.id.vimg);

        nextButton.setText(StringResources.getString("adddevice_Next"));
        titleText.setText(StringResources.getString("adddevice_Make_sure_your_phone_is_connected_to_2_4G_Wi_Fi__not_5G_"));
        subtitleText.setText(StringResources.getString("adddevice_Not_sure_what_you_re_currently_using__Refer_to_your_router_s_user_guide_for_more_info_"));

        // The image gets this background only when the skin supplies deviceaddflow_001.
        Drawable imgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_001");
        if (imgDrawable != null) {
            imageView.setBackgroundDrawable(imgDrawable);
        }

        // toUpperCase with no argument uses the default locale's case rules.
        setTitleText(rootView, StringResources.getString("adddevice_Add_Device").toUpperCase());
        showSkip(rootView, false);
        showClose(rootView, true);
        showTitle(rootView, true);

        initTitleBar(rootView);
    }

    public void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either skip flag goes straight to password input. Otherwise the route depends on
                // drop-mode support: for example, with both skip flags false and supportsDropMode
                // true, Next leads to LINK_DEVICE_DROP_MODE.
                if (DeviceFlags.skipToPasswordInput || DeviceFlags.skipDropMode) {
                    ((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_INPUT_PWD);
                } else {
                    if (!DeviceFlags.supportsDropMode) {
                        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_INPUT_PWD);
                    } else {
                        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICE_DROP_MODE);
                    }
                }
            }
        });
    }

    public void prepareData() {
        applyTheme();
    }

    public void applyTheme() {
        applyPageTheme(rootView);

        // The background is wrapped and, when the normal/pressed state list is non-null, tinted.
        // The null check that follows is on the original drawable, not the tinted copy.
        Drawable bgDrawable = resources.getDrawable(R.drawable.btn_background);
        Drawable bgDrawable2 = StringResources.wrapDrawable(bgDrawable);
        ColorStateList btnTextDrawable = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        if (btnTextDrawable != null) {
            bgDrawable2 = StringResources.tintDrawable(bgDrawable2, btnTextDrawable);
        }

        if( bgDrawable != null && nextButton != null){
            nextButton.setBackground(bgDrawable2);
            nextButton.setTextColor(ThemeColors.SchemeBtnTextColor);
        }

        if (titleText != null) {
            titleText.setTextColor(ThemeColors.textColor);
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        if (AppConfig.speakerCompatibilityCheck) {
            if (((LinkDeviceAddActivity)getActivity()).isSpeakerSetup()) {
                SpeakerFragment speakerFragment = new SpeakerFragment();
                ((LinkDeviceAddActivity) getActivity()).showFragment(speakerFragment, true);
            } else {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_SPEAKER_COMPATIBLE);
            }
        } else {
            if (LinkDeviceAddActivity.fromDeviceSearch) {
                ((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SEARCH);
            } else {
                getActivity().finish();
            }
        }
    }
}
