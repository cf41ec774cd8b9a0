/*
 * Shows the device setup-mode step of the add-device flow. It tells the user to press the device's
 * button and moves on to WpsNextStepFragment when they continue. onCreateView inflates the layout
 * once and reuses it. initViews then fills texts, caches the top and bottom images and the next
 * button, writes hint texts and backgrounds, and finally shows one of eight content layouts inside
 * contentBox through showCurrentMode. The chosen mode routine makes its layout visible and, for
 * layout A with DeviceFlags.dropModeFlow set, restyles the page from ThemeColors. onBack and
 * onNextStep route navigation through the hosting LinkDeviceAddActivity, so this fragment must be
 * attached to that activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

import config.DeviceFlags;
import config.ThemeColors;

public class LinkWpsFragment extends BaseEasyLinkFragment {

    /**
     * Inflated only once and kept across onCreateView calls, so a recreated fragment view returns
     * the same hierarchy and initViews runs on it again.
     */
    private View rootView = null;
    private FrameLayout contentBox;

    private ImageView topImage = null;
    private ImageView bottomImage = null;

    /**
     * Stopped and cleared in onNextStep before the page is left.
     */
    private AnimationDrawable animation;

    /**
     * Mode tags are char codes widened to int, for example 'A' is 65 and 'H' is 72.
     * showCurrentMode compares them with ==, so each tag must stay distinct.
     */
    private int modeA = 'A';
    private int modeB = 'B';
    private int modeC = 'C';
    private int modeD = 'D';
    private int modeE = 'E';
    private int modeF = 'F';
    private int modeG = 'G';
    private int modeH = 'H';

    /**
     * Set in initViews. showModeA styles it and gives it the click that calls onNextStep.
     */
    Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only on the first call; later calls skip it and reuse the existing
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_wpsgif_new_ggmm, null);
        }

        // Every lookup in these methods goes through rootView, so they must run after inflation.
        // prepareLayout and prepareData do nothing in this class.
        initViews();
        prepareLayout();
        prepareData();

        initTitleBar(rootView);
        showTitle(rootView, true);

        return rootView;
    }

    public void initViews() {
        setNextText(rootView, StringResources.getString("adddevice_Next"));
        setTitleText(rootView, StringResources.getString("adddevice_Press_to_Enter_Setup_Mode"));
        contentBox = (FrameLayout) rootView.findViewById(R.id.vcontent_box);
        // Replaces the title set by the earlier setTitleText call, so this string is the one that
        // remains.
        setTitleText(rootView, StringResources.getString("Network Configuration"));

        TextView tv = (TextView)rootView.findViewById(R.id.nexttip);
        // Gravity.LEFT is absolute rather than start-relative, so right-to-left layouts center the
        // tip instead of pinning it to the left edge.
        if (DeviceUtils.isRightToLeft()) {
            tv.setGravity(Gravity.CENTER);
        } else {
            tv.setGravity(Gravity.LEFT);
        }

        topImage = (ImageView) rootView.findViewById(R.id.vezlink_wps_topb);
        bottomImage = (ImageView) rootView.findViewById(R.id.vezlink_wps_btmb);
        nextButton = (Button) rootView.findViewById(R.id.next);

        // The button may be absent from the layout; the null check keeps initViews going in that
        // case.
        if (nextButton != null)
            nextButton.setText(StringResources.getString("adddevice_Next"));

        // Order matters here: setupHints writes the first texts, and showCurrentMode runs last, so
        // the mode routine's texts and styling overwrite the earlier ones.
        setupHints();
        applyBackgrounds();

        // choose current mode
        showCurrentMode();
    }

    /**
     * Looks up its own local button for R.id.next instead of using the field. Since both point to
     * the same view, the long prompt set here replaces the "Next" label from initViews. Each view
     * is null-checked because the layout may lack it. The "%s" in the hint string names the WPS
     * button.
     */
    private void setupHints() {
        TextView hinta = (TextView) rootView.findViewById(R.id.vezlink_wps_hinta);
        TextView tipWpsText = (TextView) rootView.findViewById(R.id.ggmm_tip_wps_txt);
        Button nextButton = (Button) rootView.findViewById(R.id.next);

        if (hinta != null) {
            hinta.setText(String.format(StringResources.getString("Find the button %s as shown below."), "WPS"));
        }

        if (tipWpsText != null) {
            tipWpsText.setText(StringResources.getString("Press for 1 second to start network configuration."));
        }

        if (nextButton != null) {
            nextButton.setText(StringResources.getString("After complete the operations above, Click here when you hear voice prompt"));
        }
    }

    public void prepareLayout() {}

    public void prepareData() {}

    /**
     * Skin drawables are loaded by name. When a drawable or its image view is missing, that image
     * keeps whatever background the layout gave it.
     */
    public void applyBackgrounds() {
        if (rootView != null)
        {
            Drawable topImgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_vezlink_wps_topb");
            if (topImgDrawable != null && topImage != null) {
                topImage.setBackgroundDrawable(topImgDrawable);
            }

            Drawable btmImgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_vezlink_wps_btmb");
            if (btmImgDrawable != null && bottomImage != null) {
                bottomImage.setBackgroundDrawable(btmImgDrawable);
            }
        }
    }

    @Override
    public void onBack() {
        super.onBack();

        if (LinkDeviceAddActivity.fromDeviceSearch)
        {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        else
        {
            if (DeviceFlags.dropModeFlow) {
                if (getActivity() != null) {
                    ((LinkDeviceAddActivity)getActivity()).switchToStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICE_DROP_MODE, false);
                }
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onNextStep() {
        super.onNextStep();

        if (animation != null) {
            animation.stop();
            animation = null;
            System.gc();
        }

        WpsNextStepFragment fg1 = new WpsNextStepFragment();
        ((LinkDeviceAddActivity) getActivity()).showFragment(fg1, true);
    }

    // Only layout A is in use
    private int getMode() {
        return modeA;
    }

    /**
     * Dispatches on the character tag. getMode returns 65 ('A'), so the first branch runs. A tag
     * matching none of the branches would leave every content layout as it was inflated.
     */
    private void showCurrentMode() {
        int mode = getMode();
        if (mode == modeA) {
            showModeA();
        } else if (mode == modeB) {
            showModeB();
        } else if (mode == modeC) {
            showModeC();
        } else if (mode == modeD) {
            showModeD();
        } else if (mode == modeE) {
            showModeE();
        } else if (mode == modeF) {
            showModeF();
        } else if (mode == modeG) {
            showModeG();
        } else if (mode == modeH) {
            showModeH();
        }
    }

    /**
     * hinta receives three texts in turn and keeps the last one, the "Find the button WPS" string.
     * All of the work, including the next-button click listener, sits inside the hinta null check,
     * so a layout without that view gets no click handler.
     */
    private void showModeA() {
        TextView hinta = (TextView) rootView.findViewById(R.id.vezlink_wps_hinta);
        if (hinta != null) {
            hinta.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
            hinta.setText(StringResources.getString("Press the WiFi button to connect to your WiFi"));
            contentBox.findViewById(R.id.vcontent_layout_modeA).setVisibility(View.VISIBLE);

            hinta.setText(String.format(StringResources.getString("Find the button %s as shown below."), "WPS"));
            // The drop-mode styling does the following: clears the title-bar next text; recolors
            // the page, the step bar and the hint; swaps the tip image; and gives the next button
            // a tinted background with normal and pressed colors.
            if (DeviceFlags.dropModeFlow) {
                setNextText(rootView, "");
                rootView.setBackgroundColor(ThemeColors.pageBackgroundColor);

                View steps =  rootView.findViewById(R.id.easy_link_step_btm);
                steps.setBackgroundColor(ThemeColors.stepBarBackgroundColor);

                hinta.setTextColor(ThemeColors.hintTextColor);
                ImageView imgview = (ImageView)rootView.findViewById(R.id.tip1);
                if(imgview != null){
                    imgview.setImageResource(R.drawable.deviceaddflow_passwordinput_001_an);
                }

                Drawable bgDrawable  = getResources().getDrawable(R.drawable.btn_background);
                // The wrapped drawable is tinted only when the color state list could be built;
                // otherwise it is applied untinted.
                Drawable tintedDrawable = StringResources.wrapDrawable(bgDrawable);
                ColorStateList btnTextDrawable    = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);

                if (btnTextDrawable != null) {
                    tintedDrawable = StringResources.tintDrawable(tintedDrawable, btnTextDrawable);
                }

                // The test is on the original bgDrawable, but the button receives the wrapped,
                // possibly tinted copy.
                if( bgDrawable != null && nextButton != null){
                    nextButton.setBackground(tintedDrawable);
                    nextButton.setTextColor(ThemeColors.SchemeBtnTextColor);
                }
            }

            // INVISIBLE hides the container but keeps its space in the layout, unlike GONE.
            View nextLayout = rootView.findViewById(R.id.veasy_link_next);
            nextLayout.setVisibility(View.INVISIBLE);

            if (nextButton != null) {
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNextStep();
                    }
                });
            }
        }
    }

    /**
     * A white page background is the fallback when the skin provides no icon_easylink_bg drawable.
     */
    private void showModeB() {
        contentBox.findViewById(R.id.vcontent_layout_modeB).setVisibility(View.VISIBLE);
        TextView txt_press_wps = ((TextView)contentBox.findViewById(R.id.txt_press_wps));
        if(txt_press_wps!=null){
            txt_press_wps.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }

        Drawable bgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (bgDrawable == null) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundDrawable(bgDrawable);
        }
    }

    /**
     * Unlike modes B and D, the background drawable here is set without a null check, so a missing
     * skin drawable clears the page background.
     */
    private void showModeC() {
        contentBox.findViewById(R.id.vcontent_layout_modeC).setVisibility(View.VISIBLE);
        TextView hint = (TextView) contentBox.findViewById(R.id.vezlink_wps_hintc);
        if (hint != null)
            hint.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));

        final Drawable bgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Shows layout D with the same white fallback background used by mode B, and sets no hint
     * text.
     */
    private void showModeD() {
        contentBox.findViewById(R.id.vcontent_layout_modeD).setVisibility(View.VISIBLE);
        Drawable bgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (bgDrawable == null) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundDrawable(bgDrawable);
        }
    }

    private void showModeE() {
        contentBox.findViewById(R.id.vcontent_layout_modeE).setVisibility(View.VISIBLE);
        TextView hint = (TextView) contentBox.findViewById(R.id.vezlink_wps_hinte);
        if (hint != null)
            hint.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));

        final Drawable bgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Fills the logo and divider images, starts the device-switch frame animation on the box view
     * when the skin provides one, and sets the hint in a font loaded from app assets. The
     * animation is held only by the view, not by the animation field, so onNextStep does not stop
     * it.
     */
    private void showModeF() {
        View modeFView = contentBox.findViewById(R.id.vcontent_layout_modeF);
        modeFView.setVisibility(View.VISIBLE);

        Drawable logo = StringResources.loadDrawable(WAApplication.instance, 0, "global_logo");
        ((ImageView) modeFView.findViewById(R.id.vezlink_wps_logof)).setImageDrawable(logo);

        ImageView box = (ImageView) modeFView.findViewById(R.id.vezlink_wps_boxf);
        AnimationDrawable anim = (AnimationDrawable) StringResources.loadDrawable(WAApplication.instance, 0, "anim_device_switch");
        if (anim != null) {
            box.setBackgroundDrawable(anim);
            anim.start();
        }

        Drawable line = StringResources.loadDrawable(WAApplication.instance, 0, "global_line");
        ((ImageView) modeFView.findViewById(R.id.vezlink_wps_linef)).setImageDrawable(line);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gotham-Book.ttf");
        TextView hint = (TextView) modeFView.findViewById(R.id.vezlink_wps_hintf);
        // The doubled backslash makes the lookup key contain a literal backslash followed by n,
        // not a newline character.
        hint.setText(StringResources.getString("Press the CONNECT button\\n on the back of speaker to\\n connect your network"));
        hint.setTypeface(font);
    }

    /**
     * Applies the background with the white fallback, makes layout G visible, then starts the
     * wifi_load_switch animation on its box if the skin supplies one.
     */
    private void showModeG() {
        Drawable bgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_easylink_bg");
        if (bgDrawable == null) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundDrawable(bgDrawable);
        }

        View modeGView = contentBox.findViewById(R.id.vcontent_layout_modeG);
        modeGView.setVisibility(View.VISIBLE);

        TextView hint = (TextView) rootView.findViewById(R.id.vezlink_wps_hintg);

        ImageView box = (ImageView) modeGView.findViewById(R.id.vezlink_wps_boxg);
        AnimationDrawable anim = (AnimationDrawable) StringResources.loadDrawable(WAApplication.instance, 0, "wifi_load_switch");
        if (anim != null) {
            box.setBackgroundDrawable(anim);
            anim.start();
        }
    }

    /**
     * Follows the same steps as modes C and E, applied to layout H: hint text, visibility, and an
     * unchecked background drawable.
     */
    private void showModeH() {
        View modeHView = contentBox.findViewById(R.id.vcontent_layout_modeH);
        TextView hint = (TextView) contentBox.findViewById(R.id.vezlink_wps_hinth);
        if (hint != null)
            hint.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));

        modeHView.setVisibility(View.VISIBLE);

        final Drawable bgDrawable = StringResources.loadDrawable(WAApplication.instance, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(bgDrawable);
    }
}
