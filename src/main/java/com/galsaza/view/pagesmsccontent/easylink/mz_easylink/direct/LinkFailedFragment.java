/*
 * Shows the failure page of device setup: a heading, troubleshooting tips and two buttons that
 * send the hosting LinkDeviceAddActivity back to an earlier step, plus a cancel link if the layout
 * has one. onCreateView builds the page in a fixed order. It looks up the views, attaches click
 * listeners, then lets the tip pass relabel the buttons and show them again, and hands the root
 * view to the base class. All wording comes from StringResources keys.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

public class LinkFailedFragment extends BaseEasyLinkFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated only the first time. Coming back
     * to this page reuses the same views, and the listeners are attached again to those views.
     */
    private View rootView = null;

    private TextView titleText = null;
    private TextView connectButton = null;
    private TextView retryButton = null;
    private TextView cancelButton = null;

    public LinkFailedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_failed_new_ggmm, null);
        }
        // The order matters. bindListeners dereferences the buttons that initViews looks up.
        // initTips must come after initViews because it overrides the button labels and retry
        // visibility set there.
        initViews();
        bindListeners();
        initTips();
        initPage(rootView);
        return rootView;
    }

    public void initViews() {
        TextView tip1Text = (TextView)rootView.findViewById(R.id.tip1);

        // cancel_all may be missing from the layout, in which case this is null; every later use
        // of cancelButton checks for that first.
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_all);
        titleText = (TextView) rootView.findViewById(R.id.txt_dev_add_failed);
        connectButton = (TextView) rootView.findViewById(R.id.vtxt_connect);
        retryButton = (TextView) rootView.findViewById(R.id.vtxt_retry);

        setBackText(rootView, StringResources.getString("adddevice_Retry"));
        setNextText(rootView, StringResources.getString("adddevice_Next"));
        setTitleText(rootView, StringResources.getString("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
        // Hidden only until setTipTexts runs later in the same onCreateView pass, which makes it
        // visible again.
        retryButton.setVisibility(View.GONE);
        connectButton.setVisibility(View.VISIBLE);

        titleText.setText(StringResources.getString("adddevice_UH_OH_"));
        retryButton.setText(StringResources.getString("adddevice_Try_Again"));
        connectButton.setText(StringResources.getString("adddevice_Next"));

        if (cancelButton != null)
            cancelButton.setText(StringResources.getString("adddevice_Cancel_setup"));

        tip1Text.setText(StringResources.getString("adddevice_Tap_Next_to_try_an_alternate_way_of_connecting_"));
        tip1Text.setText(StringResources.getString("adddevice_Please_follow_the_steps_below_to_resolve_the_possible_issues_and_retry"));

        // This second setTitleText call replaces the uppercase title set above, so the header
        // shows the ggmm_ key's text.
        setTitleText(rootView, StringResources.getString("ggmm_adddevice_Wi_Fi_Setup_Timeout"));
        // The shared header's Back and Next are hidden, so the page's own buttons and cancel
        // control are the only ways to leave it.
        setBackVisible(rootView, false);
        setNextVisible(rootView, false);
        setCancelVisible(rootView, true);
    }

    public void bindListeners() {
        // After setTipTexts this button reads Alternate Way to Setup and opens the LINK_DEVICES_SETTING step.
        // getActivity() is cast, so the host must be a LinkDeviceAddActivity.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity)getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SETTING);
            }
        });

        // Labelled Try Again by setTipTexts, this button returns the flow to the password entry step.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity)getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_INPUT_PWD);
            }
        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancelSetup is not defined here, so it comes from BaseEasyLinkFragment.
                    cancelSetup();
                }
            });
        }
    }

    public void initTips() {
        setTipTexts();
    }

    private void setTipTexts() {
        // Each tip view is optional in the layout; if an id is missing, that tip is skipped rather
        // than causing a crash.
        TextView tipText0 = (TextView) rootView.findViewById(R.id.tiptvv0);
        TextView tipText1 = (TextView) rootView.findViewById(R.id.tiptvv1);
        TextView tipText2 = (TextView) rootView.findViewById(R.id.tiptvv2);
        TextView tipText3 = (TextView) rootView.findViewById(R.id.tiptvv3);
        TextView tipText4 = (TextView) rootView.findViewById(R.id.tiptvv4);
        TextView tipText5 = (TextView) rootView.findViewById(R.id.tiptvv5);

        if(tipText0!=null)
            tipText0.setText(StringResources.getString("adddevice_Please_go_to_Apps_in_the_mobile_setting_and_make_ensure_to_turn_on_WLAN_and_mobile_data_in___GGMM_E_"));
        if(tipText1!=null)
            tipText1.setText(StringResources.getString("adddevice_1_Please_make_sure_the_correct_password_is_entered"));
        if(tipText2!=null)
            tipText2.setText(StringResources.getString("adddevice_2_Please_make_sure_the_device_is_powered_up_completely"));
        if(tipText3!=null)
            tipText3.setText(StringResources.getString("adddevice_3_Please_make_sure_the_device_is_close_to_router"));
        if(tipText4!=null)
            tipText4.setText(StringResources.getString("adddevice_4_Please_use_the_alternate_way_to_setup_Wi_Fi"));
        if(tipText5!=null)
            tipText5.setText(StringResources.getString("adddevice_If_failed_again_please_try_direct_connection_mode_"));

        // This reverses the GONE set in initViews. The two labels below replace the ones initViews
        // gave, so retry reads Try Again and connect reads Alternate Way to Setup.
        retryButton.setVisibility(View.VISIBLE);

        if (retryButton != null) {
            retryButton.setText(StringResources.getString("adddevice_Try_Again"));
        }
        if (connectButton != null) {
            connectButton.setText(StringResources.getString("adddevice_Alternate_Way_to_Setup"));
        }
    }

    /**
     * Both step overrides only defer to BaseEasyLinkFragment; this page moves on through its own
     * button listeners.
     */
    @Override
    public void onNextStep() {
        super.onNextStep();
    }

    @Override
    public void onBackStep() {
        super.onBackStep();
    }


}
