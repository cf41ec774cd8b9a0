/*
 * Instruction page for putting the speaker into setup mode with its WPS key, opened from the
 * select-device page's help link. Continue pops this page and opens the system Wi-Fi settings, so
 * the user comes back to the select-device page, whose onResume picks up the new connection. The
 * cancel text hands off to the base cancelSetup. Like the help page, it inflates its layout once
 * but binds views, listeners and theme again on every onCreateView.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import config.ThemeColors;

public class DirectSetupFragment extends DirectBaseFragment
{
    TextView instructionText;
    private ImageView wpsImage;
    private TextView rootTextUnused;
    private Button continueButton = null;
    private View rootView = null;
    private Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_direct_setup_android_o, null);
        }

        // applyTheme reads resources for the button drawable, so this must be set before initUi
        // runs.
        resources = WAApplication.app.getResources();

        initViews();
        bindListeners();
        initUi();

        setupPageView(rootView);

        return rootView;
    }

    public void initViews()
    {
        instructionText = (TextView) rootView.findViewById(R.id.txt_lable1);
        wpsImage = (ImageView) rootView.findViewById(R.id.vimg_wps);
        continueButton = (Button) rootView.findViewById(R.id.btn_continue);
        continueButton.setText(StringResources.getString("adddevice_Continue"));

        // The cancel_all view serves as the cancel-setup control, and applyTheme gives it the
        // cancel text color.
        rootTextUnused = (TextView) rootView.findViewById(R.id.cancel_all);
        rootTextUnused.setText(StringResources.getString("adddevice_Cancel_setup"));

        if (instructionText != null)
        {
            // The lookup key here is the English sentence itself.
            instructionText.setText(StringResources.getString("Press the WPS key to enable setup mode."));
        }

        if (continueButton != null)
        {
            continueButton.setText(StringResources.getString("adddevice_Continue"));
        }

        setHeaderTitle(rootView, StringResources.getString("adddevice_setup").toUpperCase());

        setRightButtonVisible(rootView, false);
        // Both header buttons are hidden, so the page is left through Continue or the cancel text.
        setBackButtonVisible(rootView, false);

        return;
    }

    public void bindListeners()
    {
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // goBack runs first, so this page is already popped when the user returns from the
                // settings screen to the page below.
                goBack();
                Intent intnet = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intnet);
            }
        });

        if (rootTextUnused != null)
        {
            rootTextUnused.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cancelSetup();
                }
            });
        }
    }

    public void initUi()
    {
        applyTheme();

        return;
    }

    private void applyTheme()
    {
        ColorDrawable backgroundDrawable = new ColorDrawable(ThemeColors.backgroundColor);
        setPageBackground(rootView, backgroundDrawable);

        rootTextUnused.setTextColor(ThemeColors.cancelTextColor);

        continueButton.setTextColor(ThemeColors.settingsTextColor);
        // Same background treatment as the select-device page: the drawable is wrapped, then
        // tinted from the theme's two button colors.
        Drawable buttonDrawable = resources.getDrawable(R.drawable.btn_background);
        buttonDrawable = StringResources.wrapDrawable(buttonDrawable);

        int startColor = ThemeColors.buttonGradientStart;
        int endColor = ThemeColors.buttonGradientEnd;

        buttonDrawable = StringResources.tintDrawable(buttonDrawable, StringResources.createColorStateList(startColor, endColor));
        continueButton.setBackground(buttonDrawable);
    }

    @Override
    public void goBack()
    {
        super.goBack();

        // This pop expects an attached host activity, which the Continue click path provides.
        FragmentHelper.popFragmentBackStack(getActivity());
    }

    @Override
    protected boolean isFullScreen()
    {
        return false;
    }

    @Override
    public void onReady()
    {
        super.onReady();
    }
}
