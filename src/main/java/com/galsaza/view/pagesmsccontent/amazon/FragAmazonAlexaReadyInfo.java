/*
 * Shows the first-time Amazon Alexa screen for one device and lets the user sign in, switch
 * accounts, skip or cancel. The caller must pass in the device data, the login state and whether
 * the flow started from device setup before the view is created, because initView reads them once
 * to choose the texts. onCreateView inflates the layout on the first call only, then fills in the
 * texts, attaches one shared click listener and applies the theme. The login button fetches an
 * Alexa profile for the device. When the profile has all its credentials, the button opens the
 * login fragment in whichever host activity is running.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.DeviceFlags;
import config.ThemeColors;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.model.alexa.AlexaProfile;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

/**
 *
 * 首次使用Amazon Alexa的准备界面，指导登录及显示相关信息提示
 *
 */
public class FragAmazonAlexaReadyInfo extends FragAmazonBase {
    private TextView vTxt1, vTxt2;
    private ImageView vImg;
    /**
     * Read only in initView, so it must be set before the view is created; true switches the
     * screen to the "switch account / skip" wording.
     */
    private boolean isLoginIn = false;
    private View cview = null;
    private Resources mResources = null;
    private Button vBtnLogin = null, vBtnSkip = null, alexaSetting;
    private TextView deviceName = null;

    /**
     * Carries deviceItem and frameId; initView tolerates null, but the click paths read both
     * without checking, so it must be set before any button is pressed.
     */
    DataInfo dataInfo = null;

    /**
     * 当前操作的设备参数
     *
     * @param info 设备参数
     */
    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    /**
     * 手机是有已登录Amazon账号,如已登录，设置true，如为登录，设置为false
     *
     * @param bln 登录状态
     */
    public void setLoginIn(boolean bln) {
        isLoginIn = bln;
    }

    /**
     * Decides two things: how the second button leaves the screen, and whether the login fragment
     * goes through LinkDeviceAddActivity or FragmentHelper.
     */
    private boolean fromEzlink = false;

    public void setFromEzlink(boolean fromEzlink) {
        this.fromEzlink = fromEzlink;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the same hierarchy, and the init
        // steps below run again on it, reapplying texts, listeners and theme.
        if (cview == null)
            cview = inflater.inflate(R.layout.frag_amazon_alexa_readyinfo, null);
        initView();
        bindSlots();
        // Runs after initView because the theme code needs the views it looked up and the
        // background that initPageView set.
        initUtils();
        return cview;
    }

    @Override
    public void initView() {
        // Also works as a marker that the view was built, which onFailure checks before showing a
        // toast.
        mResources = WAApplication.instance.getResources();
        vTxt1 = (TextView) cview.findViewById(R.id.vtxt1);
        vTxt2 = (TextView) cview.findViewById(R.id.vtxt2);
        vImg = (ImageView) cview.findViewById(R.id.vimg1);
        vBtnLogin = (Button) cview.findViewById(R.id.vbtn_prev);
        vBtnSkip = (Button) cview.findViewById(R.id.vbtn_next);
        deviceName = (TextView) cview.findViewById(R.id.device_name);
        alexaSetting = (Button) cview.findViewById(R.id.alexa_setting);

        // The display name wins; if it is empty, defaultName is shown instead, e.g. displayName ""
        // and defaultName "Speaker" show "Speaker".
        if (dataInfo != null && dataInfo.deviceItem != null) {
            String tmp = dataInfo.deviceItem.displayName;
            if (StringUtils.isEmpty(tmp))
                tmp = dataInfo.deviceItem.defaultName;
            if (deviceName != null)
                TextViewHelper.setText(deviceName, tmp, 0);
        }
        if (alexaSetting != null) {
            // The settings button stays hidden on this screen, although bindSlots still gives it
            // the listener.
            alexaSetting.setVisibility(View.GONE);
        }
        LinearLayout layout = (LinearLayout) cview.findViewById(R.id.ll_devname);
        if (layout != null) {
            // The cast assumes the name row sits in a RelativeLayout; the added rule centers the
            // row in it.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.setLayoutParams(params1);
        }

        if (isLoginIn) {
            TextViewHelper.setText(vTxt1, StringResources.getString("alexa_You_are_logged_into_Amazon_Alexa__If_you_don_t_need_to_switch_accounts__please_skip_this_step_"), 0);
            // When already logged in, the explanatory second text is cleared.
            TextViewHelper.setText(vTxt2, "", -1);
            TextViewHelper.setText(vBtnLogin, StringResources.getString("alexa_Switch_account"), 0);
            TextViewHelper.setText(vBtnSkip, StringResources.getString("alexa_Skip"), 0);
        } else {
            TextViewHelper.setText(vTxt1, StringResources.getString("alexa_Your_device_includes_access_to_Alexa__Connect_your_Amazon_account_to_access_personalized_featu"), 0);
            // The two description strings are joined with a newline into one block for the second
            // text view.
            StringBuilder msg = new StringBuilder();
            msg.append(StringResources.getString("alexa_Alexa_allows_you_to_use_your_voice_to_play_music_and_get_news__sports_scores__weather_and_more"))
                    .append("\n")
                    .append(StringResources.getString("alexa__All_you_have_to_do_is_ask_Alexa_"));
            TextViewHelper.setText(vTxt2, msg.toString(), -1);
            TextViewHelper.setText(vBtnLogin, StringResources.getString("alexa_Sign_in_with_Amazon"), 0);
            TextViewHelper.setText(vBtnSkip, StringResources.getString("alexa_Cancel"), 0);
        }
        // Applies the shared background, device-name color and icon tints from FragAmazonBase;
        // updateTheme later overrides some of these.
        initPageView(cview);
    }

    @Override
    public void bindSlots() {
        vBtnLogin.setOnClickListener(listener);
        vBtnSkip.setOnClickListener(listener);
        if (alexaSetting != null)
            alexaSetting.setOnClickListener(listener);
    }

    /**
     * One listener for every button; clickBtnCall tells them apart by comparing the view reference
     * with each field.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickBtnCall(v);
        }
    };

    private void clickBtnCall(View v) {
        if (v == vBtnLogin) {
            clickLogin();
        } else if (v == vBtnSkip) {
            if (isFromEzlink()) {

            }
            // From device setup, the button closes the host only when it is LinkDeviceAddActivity.
            // Inside the music pager it goes back to home, and any other host is finished.
            if (isFromEzlink()) {
                if (getActivity() != null && (getActivity() instanceof LinkDeviceAddActivity)) {
                    LinkDeviceAddActivity linkActivity = (LinkDeviceAddActivity) getActivity();

                    linkActivity.finish();
                }
            } else {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity parent = (MusicContentPagersActivity) getActivity();
                    parent.showHome(true);
                } else {
                    getActivity().finish();
                }
            }
        } else if (v == alexaSetting) {
            // Opens the Alexa settings screen for this device, passing its ip as the "ip" extra.
            startActivity(new Intent(getActivity(), AlexaSettingsActivity.class).putExtra("ip", dataInfo.deviceItem.ip));
        }
    }

    /**
     * Click login amazon account
     */
    private void clickLogin() {
        // Logs the device's connection state before the profile request starts.
        AlexaLogger.log("AMAZON-ALEXA", "设备联网状态:" + dataInfo.deviceItem.connectState.describe());

        // The request is asynchronous, so either callback may run after the fragment has left its
        // activity; both check getActivity first.
        AlexaAccountHelper.fetchAlexaProfile(dataInfo.deviceItem, new EmptyCallback() {
            @Override
            public void onSuccess(final Object obj) {
                // A null result, a result that is not a profile, or a detached fragment is dropped
                // without any message.
                if (obj == null || !(obj instanceof AlexaProfile) || getActivity() == null)
                    return;

                AlexaProfile profile = (AlexaProfile) obj;
                if (profile != null) {
                    // If any of userId, clientId, refreshToken or accessToken is empty, the
                    // profile is treated like a timeout and the retry toast is shown.
                    if (TextUtils.isEmpty(profile.userId)
                            || TextUtils.isEmpty(profile.clientId)
                            || TextUtils.isEmpty(profile.refreshToken)
                            || TextUtils.isEmpty(profile.accessToken)) {
                        Toast.makeText(getActivity(), StringResources.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // In the setup flow, the host is cast to LinkDeviceAddActivity and the new
                    // fragment inherits the flag. Otherwise the fragment is added into
                    // dataInfo.frameId of the current activity.
                    if (isFromEzlink()) {
                        FragAmazonAlexaLogin frag = new FragAmazonAlexaLogin();
                        frag.setProfileInfo(profile);
                        frag.setDataInfo(dataInfo);
                        frag.setFromEzlink(isFromEzlink());
                        LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
                        activity.showFragment(frag, true);

                    } else {
                        FragAmazonAlexaLogin frag = new FragAmazonAlexaLogin();
                        frag.setProfileInfo(profile);
                        frag.setDataInfo(dataInfo);
                        FragmentHelper.addFragment(getActivity(), dataInfo.frameId, frag, false);
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (getActivity() == null || mResources == null)
                    return;
                Toast.makeText(getActivity(), StringResources.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    private void updateNormalTheme() {
        // The base look is applied first; updateTheme then overrides parts of it for dark or
        // large-text mode.
        vTxt1.setTextColor(ThemeColors.textPrimary);

        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        // Each button drawable is made tintable and combined with the accent gradient; the login
        // and skip buttons use different base drawables.
        Drawable rlt = StringResources.combineDrawables(StringResources.toTintable(d),
                StringResources.createGradient(ThemeColors.accentStart, ThemeColors.accentEnd));
        vBtnLogin.setBackground(rlt);
        vBtnLogin.setTextColor(ThemeColors.buttonText);

        d = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2);
        rlt = StringResources.combineDrawables(StringResources.toTintable(d),
                StringResources.createGradient(ThemeColors.accentStart, ThemeColors.accentEnd));
        if (vBtnSkip != null && rlt != null) {
            vBtnSkip.setBackground(rlt);
            vBtnSkip.setTextColor(ThemeColors.accentStart);
        }
    }

    private void updateTheme() {
        updateNormalTheme();
        // Dark theme takes precedence: when both flags are set, the large-text sizes and colors
        // are not applied.
        if (DeviceFlags.darkTheme) {
            cview.setBackgroundColor(ThemeColors.screenBackground);
            vTxt1.setTextColor(ThemeColors.textOnDark);
            // Overrides the textPrimary color that initPageView gave the device name earlier in
            // initView.
            deviceName.setTextColor(ThemeColors.deviceNameColor);
        } else if (DeviceFlags.largeText) {
            // Sizes are set in pixels, so the value getDimension has already scaled is used
            // unchanged.
            vTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            if (vTxt2 != null) {
                vTxt2.setTextColor(ThemeColors.secondaryText);
                vTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_15));
            }
            vBtnLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            vBtnSkip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            deviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            cview.setBackgroundColor(ThemeColors.defaultBackground);
            vBtnLogin.setTextColor(ThemeColors.buttonText);
            vBtnSkip.setTextColor(ThemeColors.skipButtonText);
        }
    }
}
