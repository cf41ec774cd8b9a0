/*
 * Shows a help page for direct device setup: a numbered list of steps built from localized HTML
 * strings, with the device address and a feedback entry colored in the theme link color.
 * onCreateView inflates the layout once and keeps it in rootView. On every call it then finds the
 * views, fills the texts, attaches the feedback click handler and paints the background, in that
 * order, because fillTexts and bindListeners need the TextViews that initViews looks up. Tapping
 * the last entry opens the feedback screen, and going back pops this page off the fragment back
 * stack.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ColorUtils;
import com.galsaza.view.pagesmsccontent.FeedbackActivity;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import config.ThemeColors;

public class DirectHelpFragment extends DirectBaseFragment
{
    private View rootView;
    private TextView introText;
    private TextView stepsIntroText;
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private TextView step4Text;
    private TextView step5Text;
    private TextView feedbackText;
    private Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across calls and reused, but the setup calls below still run
        // each time, rebinding views and texts.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_direct_help_android_o, null);
        }

        resources = WAApplication.app.getResources();

        initViews();
        bindListeners();
        initUi();

        setupPageView(rootView);

        return rootView;
    }

    public void initViews()
    {
        introText = (TextView) rootView.findViewById(R.id.vtxt1);
        stepsIntroText = (TextView) rootView.findViewById(R.id.vtxt2);
        step1Text = (TextView) rootView.findViewById(R.id.vtxt_hint1);
        step2Text = (TextView) rootView.findViewById(R.id.vtxt_hint2);
        step3Text = (TextView) rootView.findViewById(R.id.vtxt_hint3);
        step4Text = (TextView) rootView.findViewById(R.id.vtxt_hint4);
        step5Text = (TextView) rootView.findViewById(R.id.vtxt_hint5);
        feedbackText = (TextView) rootView.findViewById(R.id.vtxt_hint6);

        setHeaderTitle(rootView, StringResources.getString("adddevice_Help").toUpperCase());

        setRightButtonVisible(rootView, false);
        setBackButtonVisible(rootView, true);

        fillTexts();
    }

    private void fillTexts()
    {
        introText.setText(StringResources.getString("wificontrol_Before_setting_up_the_speaker"));
        // Each step starts with "<br>" so Html.fromHtml renders a line break above it, spacing the
        // list out.
        stepsIntroText.setText(Html.fromHtml("<br>" + StringResources.getString("wificontrol_The_following_steps_could_help_you_setup")));

        // 1
        String step1 = "<br>" + String.format(StringResources.getString("wificontrol_1__Connect_the_phone_or_laptop_to_the_speaker"), deviceNameHeader);
        // The format string's placeholder receives deviceNameHeader from the base class.
        step1Text.setText(Html.fromHtml(step1));

        // 2
        String deviceAddress = "http://" + WAApplication.app.currentDevice.ipAddress;
        String linkColorCode = ColorUtils.toHexString(ThemeColors.linkColor);
        String deviceAddressWithStyle = "<font color=" + linkColorCode + ">" + deviceAddress + "</font>";
        String step2 = "<br>" + String.format(StringResources.getString("wificontrol_2__Launch_an_internet_browser_in_your_device"), deviceAddressWithStyle);
        step2Text.setText(Html.fromHtml(step2));

        // 3
        String step3 = "<br>" + StringResources.getString("wificontrol_3__Select_the_Wi_Fi_network_that_you_want_to_connect_to_");
        step3Text.setText(Html.fromHtml(step3));

        // 4
        String step4 = "<br>" + StringResources.getString("wificontrol_4__Enter_the_password_to_connect_");
        step4Text.setText(Html.fromHtml(step4));

        // 5
        String step5 = "<br>" + StringResources.getString("wificontrol_5__You_will_hear_the_voice_prompt");
        step5Text.setText(Html.fromHtml(step5));

        // 6
        String step6 = "<br>6. <font color=" + linkColorCode + ">" + StringResources.getString("adddevice_Send_us_feedback") + ".</font>";
        // The feedback entry carries its own number 6 in the markup and is colored like a link;
        // bindListeners makes it clickable.
        feedbackText.setText(Html.fromHtml(step6));
    }

    public void bindListeners()
    {
        if (feedbackText != null)
        {
            feedbackText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The intent is built from the host activity, so the click expects the
                    // fragment to be attached.
                    Intent intent = new Intent(DirectHelpFragment.this.getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void initUi()
    {
        applyBackground();
    }

    private void applyBackground()
    {
        ColorDrawable backgroundDrawable = new ColorDrawable(ThemeColors.backgroundColor);
        setPageBackground(rootView, backgroundDrawable);
    }

    @Override
    public void goBack()
    {
        super.goBack();

        // Popping needs a host activity; a detached fragment runs only the base goBack.
        if (getActivity() != null)
        {
            FragmentHelper.popFragmentBackStack(getActivity());
        }
    }

    @Override
    protected boolean isFullScreen()
    {
        return false;
    }

    /**
     * This page has nothing to start once ready, so the hook is left empty.
     */
    @Override
    public void onReady()
    {

    }
}
