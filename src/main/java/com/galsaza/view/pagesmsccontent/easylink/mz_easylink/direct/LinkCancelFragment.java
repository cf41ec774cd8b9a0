/*
 * Shows the options page after device setup fails. It offers a Next button leading to an
 * alternative setup step, a "Try Again" link inside the tip text that leads back to password
 * input, and a cancel-setup action. onCreateView inflates the layout once, initViews fills the
 * texts and builds the link, setListeners wires the buttons, prepareData applies ThemeColors, and
 * initTitleBar runs last. The retry button is hidden and the title-bar back and next are switched
 * off, so the on-page controls carry all navigation.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

import config.DeviceFlags;
import config.ThemeColors;

public class LinkCancelFragment extends BaseEasyLinkFragment {

    private View rootView = null;
    private TextView selectTip;
    private TextView cancelAllButton;

    private TextView failedText = null;
    private TextView connectButton = null;
    private TextView retryButton = null;
    TextView tipText;


    /**
     * Taken from the application instance when the field is initialized, not from the attached
     * activity.
     */
    Resources resources = WAApplication.instance.getResources();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_cancel, null);
        }

        initViews();
        setListeners();
        prepareData();

        initTitleBar(rootView);

        return rootView;
    }

    public void initViews() {
        selectTip = (TextView)rootView.findViewById(R.id.select_tip);
        failedText = (TextView)rootView.findViewById(R.id.txt_dev_add_failed);
        connectButton = (TextView)rootView.findViewById(R.id.vtxt_connect);
        retryButton = (TextView)rootView.findViewById(R.id.vtxt_retry);
        tipText = (TextView)rootView.findViewById(R.id.select_tip02);
        setBackText(rootView, StringResources.getString("adddevice_Retry"));
        setNextText(rootView,StringResources.getString("adddevice_Next"));
        // The title is set three times in initViews; the last call, the upper-cased Options
        // string, is the one that remains.
        setTitleText(rootView, StringResources.getString("adddevice_Setup_failed").toUpperCase());

        connectButton.setText(StringResources.getString("adddevice_Next"));
        tipText.setText(StringResources.getString("adddevice_Tap_Next_for_an_alternative_way_to_setup_"));

        setTitleText(rootView, StringResources.getString("adddevice__connect_fail"));

        cancelAllButton = (TextView) rootView.findViewById(R.id.cancel_all);

        setTitleText(rootView, StringResources.getString("adddevice_Options").toUpperCase());

        // GONE removes the retry button from the layout. It still gets its LINK_2P4G listener and
        // its drop-mode styling, but stays hidden unless its visibility changes.
        retryButton.setVisibility(View.GONE);

        // Must run after selectTip has been looked up, because it reads and replaces that view's
        // text.
        setupTryAgainLink();

        if (cancelAllButton != null) {
            cancelAllButton.setText(StringResources.styleText(StringResources.getString("adddevice_Cancel_setup")));
        }

        showBack(rootView, false);
        showNext(rootView, false);
        showTitle(rootView, true);
    }

    public void setListeners() {
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SETTING);
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LinkDeviceAddActivity)getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_2P4G);
            }
        });

        // Wired only when the layout contains cancel_all.
        if (cancelAllButton != null)
            cancelAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelAll();
            }
        });
    }

    public void prepareData() {
        applyTheme();
    }

    private void applyTheme() {
        applyPageTheme(rootView);

        selectTip.setTextColor(ThemeColors.textColor);
        tipText.setTextColor(ThemeColors.textColor);

        Drawable bgDrawable = resources.getDrawable(R.drawable.btn_background);
        Drawable bgDrawable2 = StringResources.wrapDrawable(bgDrawable);
        ColorStateList btnTextDrawable = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        if (btnTextDrawable != null) {
            bgDrawable2 = StringResources.tintDrawable(bgDrawable2, btnTextDrawable);
        }

        if( bgDrawable != null && connectButton != null){
            connectButton.setBackground(bgDrawable2);
            connectButton.setTextColor(ThemeColors.SchemeBtnTextColor);
        }

        cancelAllButton.setTextColor(ThemeColors.linkTextColor);
        // When drop mode is supported, the retry button gets the secondary tinted background. Here
        // the tint is applied without the null test used for the primary button.
        if (DeviceFlags.supportsDropMode) {
            Drawable retryBG = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background2);
            retryBG = StringResources.wrapDrawable(retryBG);
            ColorStateList btnTextColor = StringResources.createColorStateList(ThemeColors.secondaryButtonNormalColor, ThemeColors.secondaryButtonPressedColor);
            retryBG = StringResources.tintDrawable(retryBG, btnTextColor);

            retryButton.setBackground(retryBG);
            retryButton.setTextColor(ThemeColors.textColor);
            selectTip.setTextColor(ThemeColors.textColor);
        }
    }

    // Makes the "Try Again" part of the tip clickable, leading back to password input
    private void setupTryAgainLink() {
        if (selectTip != null) {
            String strLinkColor = ColorUtils.toHex(ThemeColors.linkTextColor);
            // Builds the prompt, then a space, then the font-colored "Try Again"; right-to-left
            // layouts omit the space. Appending "." turns the Spanned from Html.fromHtml into a
            // plain String, so the font color does not survive. The link color comes from the
            // ClickableSpan below instead.
            String htmlText = String.format("%s%s",
                    StringResources.getString("adddevice_If_your_password_was_incorrect__tap_here_to_") + (DeviceUtils.isRightToLeft() ? "" : " "),
                    "<font color=" + strLinkColor + ">" + StringResources.getString("adddevice_Try_Again") + "</font>");
            selectTip.setText(Html.fromHtml(htmlText) + ".");

            // index is where "Try Again" starts in the plain text, and the span runs from there to
            // the end, including the trailing period. For example, a 12-character prompt followed
            // by "Try Again." gives a span from 12 to 22.
            int index = selectTip.getText().toString().indexOf(StringResources.getString("adddevice_Try_Again"));
            SpannableString spanString = new SpannableString(selectTip.getText().toString());
            ClickableSpan innerTxtSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.linkTextColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_INPUT_PWD);
                }
            };
            spanString.setSpan(innerTxtSpan, index, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            selectTip.setText(spanString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
            // highlight hides the tap highlight that would otherwise cover the link.
            selectTip.setHighlightColor(Color.TRANSPARENT);
            selectTip.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
