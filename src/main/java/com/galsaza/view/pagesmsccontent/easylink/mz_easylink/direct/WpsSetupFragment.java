/*
 * Shows the WPS setup instructions, telling the user to press the device's WPS button, and moves
 * the add-device flow on when the in-page button is tapped. onCreateView reuses an inflated root,
 * then runs initViews, setClickListeners, applyTheme, the base theme colors and setTexts.
 * initViews must run first because the later steps use the views it finds. initViews ends by
 * showing the mode A content, which wires the next button to onNext through WpsNextClickListener.
 * onNext moves forward based on DeviceFlags.fromSetting, and onPrevious goes back to the password
 * step, the main screen or device search.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.content.res.ColorStateList;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.AppSettings;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ConnectionManager;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.DensityUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

public class WpsSetupFragment extends BaseEasyLinkFragment {
    private View rootView = null;
    private AnimationDrawable wpsAnimation;
    TextView hintText;
    Button nextButton;

    private ImageView topBulb = null;
    private ImageView bottomBulb = null;
    private ImageView tipImage;

    /**
     * getMode returns this same value, so the comparison in showModeAIfNeeded is always true and
     * the mode A content is shown.
     */
    private int defaultMode = 65;

    private FrameLayout contentBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused; the setup calls below run again on the same views each time.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_link_wpsgif_new_ggmm, null);
        initViews();
        setClickListeners();
        applyTheme();
        applyThemeColors(rootView);
        setTexts(rootView, true);
        return rootView;
    }

    /**
     * Finds the views, sets the texts, adds tablet margins, loads the bulb images, then shows the
     * mode A content. That last step needs contentBox and hintText, which are found earlier in
     * this method.
     */
    public void initViews() {

        hintText = (TextView) rootView.findViewById(R.id.vezlink_wps_hinta);
        nextButton = (Button) rootView.findViewById(R.id.next);
        setNextText(rootView, StringResources.getString("adddevice_Next"));

        setTitleText(rootView, StringResources.getString("adddevice_Press_to_Enter_Setup_Mode"));

        if (hintText != null) {
            if (DeviceUtils.isTablet()) {
                // The cast requires hintText's parent to be a RelativeLayout. On tablets the 25 dp
                // left and right margins are converted to pixels for the current screen density.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
                int margin = DensityUtils.dpToPx(25);
                lp.setMargins(margin, 0, margin, 0);
                hintText.setLayoutParams(lp);
            }
        }
        if (nextButton != null) {
            // The in-page button carries the long instruction label, while showModeAContent blanks
            // only the shared header's next text.
            nextButton.setText(StringResources.getString("ggmm_adddevice_After_complete_the_operations_above__nClick_here_when_you_hear_voice_prompt"));
        }


        contentBox = (FrameLayout) rootView.findViewById(R.id.vcontent_box);


        setTitleText(rootView, StringResources.getString("ggmm_adddevice_Press_to_Enter_Setup_Mode"));


        topBulb = (ImageView) rootView.findViewById(R.id.vezlink_wps_topb);
        bottomBulb = (ImageView) rootView.findViewById(R.id.vezlink_wps_btmb);
        tipImage = (ImageView) rootView.findViewById(R.id.tip1);

        loadBulbImages();

        showModeAIfNeeded();

    }

    public void setClickListeners() {
    }

    /**
     * Tints the button background with a normal/pressed color list and colors the title and hint
     * texts. If no color list is created, the wrapped drawable is applied untinted.
     */
    public void applyTheme() {
        applyHeaderColors(rootView);

        Drawable dbg = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);

        Drawable cbg = StringResources.wrapDrawable(dbg);

        ColorStateList csl = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        if (csl != null) {
            cbg = StringResources.tintDrawable(cbg, csl);
        }
        if (dbg != null && nextButton != null) {
            nextButton.setBackground(cbg);
            nextButton.setTextColor(ThemeColors.buttonTextColor);
        }

        TextView titleText = (TextView) rootView.findViewById(R.id.vezlink_wps_hinttitle);
        if (titleText != null) {
            // Sets the same WPS instruction text that showModeAContent sets, so the title is
            // filled even when mode A content is not shown.
            titleText.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
            titleText.setTextColor(ThemeColors.primaryTextColor);
        }

        if (hintText != null) {
            hintText.setTextColor(ThemeColors.secondaryTextColor);
        }

    }

    /**
     * Looks up the bulb images by name through StringResources. If a name yields no drawable, that
     * ImageView keeps the background from its layout.
     */
    public void loadBulbImages() {
        if (rootView == null)
            return;

        Drawable d = StringResources.getDrawableByName(WAApplication.instance, 0, "icon_vezlink_wps_topb");
        if (d != null && topBulb != null) {
            topBulb.setBackground(d);
        }

        d = StringResources.getDrawableByName(WAApplication.instance, 0, "icon_vezlink_wps_btmb");
        if (d != null && bottomBulb != null) {
            bottomBulb.setBackground(d);
        }
    }


    @Override
    public void onPrevious() {
        super.onPrevious();

        // Without a required password, this goes back to the password-input step. Otherwise it
        // returns to the main screen when devices are already connected, or to device search when
        // none are.
        if (AppConfig.passwordRequired == false) {
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.Step.LINK_INPUT_PWD, false);
        } else {

            if (ConnectionManager.getInstance().hasDevices()) {
                AppSettings.getInstance().backToMain(getActivity());
            } else {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.Step.LINK_DEVICES_SEARCH, false);
            }
        }
    }

    @Override
    public void onNext() {
        super.onNext();

        // Stops and releases the animation, if one is set, before leaving the screen.
        if (wpsAnimation != null) {
            wpsAnimation.stop();
            wpsAnimation = null;
            System.gc();
        }

        // fromSetting selects the settings step; otherwise the flow goes on to device
        // configuration.
        if (DeviceFlags.fromSetting) {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.Step.LINK_DEVICES_SETTING);
        } else {
            ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.Step.LINK_STEP_DEVICE_CONFIG);
        }
    }

    private int getMode() {
        return defaultMode;
    }

    private void showModeAIfNeeded() {
        if (getMode() == defaultMode) {
            showModeAContent();
        }
    }

    private void showModeAContent() {
        if (hintText != null) {
            // 0 is View.VISIBLE, so the mode A layout inside contentBox is shown.
            contentBox.findViewById(R.id.vcontent_layout_modeA).setVisibility(0);
            setNextVisible(rootView, false);

            setNextText(rootView, "");

            // The in-page next button, not the hidden header control, drives onNext.
            rootView.findViewById(R.id.next).setOnClickListener(WpsNextClickListener.createClickListener(this));

            TextView titleText = (TextView) rootView.findViewById(R.id.vezlink_wps_hinttitle);
            if (titleText != null) {
                titleText.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
            }


            String hexColor = ColorUtils.toHexColor(ThemeColors.primaryTextColor);

            hintText.setTextColor(ThemeColors.secondaryTextColor);

            // Only the middle phrase is wrapped in a font tag with the primary color's hex value.
            // The phrases around it keep the secondary color set just above.
            hintText.setText(Html.fromHtml(String.format(StringResources.getString("adddevice_Find_the_button") +
                    "<font color=" + hexColor + ">" +
                    StringResources.getString("adddevice_on_the_back_of_the_speaker_") + "</font>" +
                    StringResources.getString("adddevice_Quickly_press_the_button_to_start_network_configuration_"))));

        }
    }

}
