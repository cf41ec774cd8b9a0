/*
 * Runs the Alexa account login for one device. It exchanges a stored authorization code for
 * tokens, then sends those tokens to the device, and shows a spinner while it works. Once the
 * activity exists, getAmazonAccessToken(true) calls AlexaAccountHelper.getAmazonTokenByCode with
 * getTokenCallback. On success, the tokens are written into mAmazonItem and setAmazonAccessToken
 * hands them to the device through setTokenCallback, whose success picks the next fragment. Each
 * callback keeps its own retry counter, and once it runs out, showRetryView shows a timeout hint
 * with Back and Retry. The caller must set the data info, profile and login item before the
 * fragment is shown, otherwise the retry view appears at once.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.DeviceFlags;
import config.ThemeColors;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.model.alexa.AlexaProfileInfo;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragAmazonAlexaLoginFailed extends FragAmazonBase
{
    /**
     * Inflated only once and then reused on later onCreateView calls, but initView, bindSlots and
     * initUtils still run again against it each time.
     */
    private View cview = null;

    private Resources mResources = null;
    private Handler uihd = new Handler();

    private Button vBtnBack = null;
    private Button vBtnRetry = null;
    private TextView vTxtLabel = null;
    /**
     * Loaded in initView and shown when the login gives up, replacing the logging hint.
     */
    private String timeoutHint = "";
    private String logingHint = "";
    private ImageView vImgIcon = null;
    private ImageView vImgRotate = null;
    private TextView deviceName = null;

    /**
     * Either drawable may come back null from the name lookup, which is why initView checks before
     * applying them.
     */
    private Drawable failedDrable = null;
    private Drawable rotateDrawable = null;

    /**
     * Carries the authCode into the exchange and then receives accessToken and refreshToken in
     * onTokenSuccess, which setAmazonAccessToken reads, so both callbacks share this one object.
     */
    private AlexaLoginInfo mAmazonItem = null;
    /**
     * Supplies deviceItem, which is the token target and the source of the displayed name, and
     * frameId, the container used for every fragment switch here.
     */
    DataInfo dataInfo = null;
    AlexaProfileInfo mProfileInfo = null;
	/**
	 * Decides the route after success: the language chooser shown through LinkDeviceAddActivity,
	 * or a mode-specific fragment switched into dataInfo.frameId.
	 */
	private boolean fromEzlink = false;

    public void setDataInfo(DataInfo info)
    {
        dataInfo = info;
    }

    public void setAlexaProfileInfo(AlexaProfileInfo p)
    {
        mProfileInfo = p;
    }

    public void setmAmazonItem(AlexaLoginInfo mAmazonItem)
    {
        this.mAmazonItem = mAmazonItem;
    }

    public void setFromEzlink(boolean fromEzlink)
    {
        this.fromEzlink = fromEzlink;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing a null parent means the root's layout params come from the XML alone and are not
        // attached to the container.
        if(cview == null)
        {
            cview = inflater.inflate(R.layout.frag_amazon_alexa_login_failed, null);
        }
        // initView must come first, because bindSlots attaches listeners to the views it finds and
        // initUtils themes them.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The login starts automatically here; true makes the first attempt switch the page into
        // its logging state with the spinner running.
        getAmazonAccessToken(true);
    }

    @Override
    public void initView()
    {
        mResources = WAApplication.instance.getResources();
        vBtnBack = (Button) cview.findViewById(R.id.vbtn_prev);
        vBtnRetry = (Button) cview.findViewById(R.id.vbtn_next);
        vTxtLabel = (TextView) cview.findViewById(R.id.vtxt1);
        vImgIcon = (ImageView) cview.findViewById(R.id.vimg1);
        vImgRotate = (ImageView) cview.findViewById(R.id.vimg2);
        deviceName = (TextView) cview.findViewById(R.id.device_name);

        TextViewHelper.setText(vBtnBack, StringResources.getString("alexa_Back"), 0);
        TextViewHelper.setText(vBtnRetry, StringResources.getString("adddevice_Retry"), 0);
        failedDrable = StringResources.getDrawableByName(WAApplication.instance, 0, "sourcemanage_amazon_alexa_012");
        rotateDrawable = StringResources.getDrawableByName(WAApplication.instance, 0, "sourcemanage_amazon_alexa_003");

        if (rotateDrawable != null)
            vImgRotate.setBackgroundDrawable(rotateDrawable);

        if (failedDrable != null)
            vImgIcon.setBackgroundDrawable(failedDrable);

        timeoutHint = StringResources.getString("alexa_Amazon_login_timeout");

        logingHint = StringResources.getString("alexa_Logging_into_Amazon");

		// Falls back to defaultName when customName is empty, so a device with no user-given name
		// still shows something.
		if (dataInfo != null && dataInfo.deviceItem != null) {
			String name = dataInfo.deviceItem.customName;
			if (StringUtils.isEmpty(name))
			{
				name = dataInfo.deviceItem.defaultName;
			}
			if (deviceName != null)
				TextViewHelper.setText(deviceName, name, 0);
		}

        // The settings button is found but hidden, so the listener that bindSlots attaches to it
        // is not reachable while it stays GONE.
        alexaSetting = (Button) cview.findViewById(R.id.alexa_setting);
        if (alexaSetting != null) {
            alexaSetting.setVisibility(View.GONE);
        }

        LinearLayout ll_devname = (LinearLayout) cview.findViewById(R.id.ll_devname);
        if (ll_devname != null) {
            // The cast assumes ll_devname sits inside a RelativeLayout, and CENTER_IN_PARENT moves
            // the name row to the middle of that parent.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ll_devname.getLayoutParams();
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll_devname.setLayoutParams(rl);
        }

        initPageView(cview);
    }

    @Override
    public void bindSlots()
    {
        vBtnBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Back leaves this page for the ready-info fragment in the same frame, passing the
                // ezlink flag through so the later route is kept.
                if (getActivity() != null)
                {
                    FragAmazonAlexaReadyInfo frag = new FragAmazonAlexaReadyInfo();
                    frag.setDataInfo(dataInfo);
                    frag.setFromEzlink(isFromEzlink());
                    FragmentHelper.switchFragment(getActivity(), dataInfo.frameId, frag, false);
                }
            }
        });

        vBtnRetry.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both counters are cleared so a manual retry gets a full round of automatic
                // retries at each step instead of failing at once.
                getTokenCallback.reset();
                setTokenCallback.reset();
                getAmazonAccessToken(true);
            }
        });

        if (alexaSetting != null) {
            alexaSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(getActivity(), AlexaSettingsActivity.class).putExtra("ip", dataInfo.deviceItem.ip));
                }
            });
        }
    }

    /**
     * Swaps the static icon for the spinner on the UI thread; the rotation pivots on the image
     * centre (0.5, 0.5) and takes 3 seconds per turn with easing at each end.
     */
    private void startRotate() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                vImgRotate.setVisibility(View.VISIBLE);
                vImgIcon.setVisibility(View.GONE);
                RotateAnimation ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                ra.setRepeatMode(RotateAnimation.INFINITE);
                ra.setRepeatCount(Integer.MAX_VALUE);
                ra.setDuration(3 * 1000);
                ra.setInterpolator(new AccelerateDecelerateInterpolator());
                vImgRotate.startAnimation(ra);
            }
        });
    }

    /**
     * Reverses startRotate, showing the icon again and clearing the animation so the hidden view
     * stops rotating.
     */
    private void stopRotate() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                vImgIcon.setVisibility(View.VISIBLE);
                vImgRotate.setVisibility(View.GONE);
                vImgRotate.clearAnimation();
            }
        });
    }

    private void showRetryView() {
        // After the fragment is detached, getActivity() is null and there is no thread to post to,
        // so the method does nothing.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TextViewHelper.setText(vTxtLabel, timeoutHint, 0);
                // Failed state: both buttons become visible and enabled so the user can go back or
                // retry.
                updateViewLogging(true, true);
                stopRotate();
            }
        });
    }

    /**
     * Visibility follows isFailed and clickability follows enabled separately; INVISIBLE rather
     * than GONE keeps the buttons' space so the layout does not jump between states.
     */
    private void updateViewLogging(boolean isFailed, boolean enabled) {
        vBtnBack.setVisibility(isFailed ? View.VISIBLE : View.INVISIBLE);
        vBtnRetry.setVisibility(isFailed ? View.VISIBLE : View.INVISIBLE);
        vBtnBack.setEnabled(enabled);
        vBtnRetry.setEnabled(enabled);
    }

    /**
     * Pushes the tokens that onTokenSuccess stored in mAmazonItem to the device on the UI thread;
     * if any needed object is missing it goes straight to the retry view, and when detached it
     * does nothing.
     */
    private void setAmazonAccessToken() {
        if (getActivity() != null) {
            if (dataInfo != null && dataInfo.deviceItem != null && mAmazonItem != null && mProfileInfo != null)
            {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AlexaAccountHelper.setAmazonAccessToken(dataInfo.deviceItem, mAmazonItem.accessToken, mAmazonItem.refreshToken, setTokenCallback);
                    }
                });
            } else {
                // retry
                showRetryView();
            }
        }
    }

    /**
     * Only the first call sets the logging label and starts the spinner; automatic retries from
     * onTokenFailed pass false, so the spinner keeps running without being restarted.
     */
    private void getAmazonAccessToken(final boolean first) {
        if (getActivity() != null) {
            if (dataInfo != null && dataInfo.deviceItem != null && mAmazonItem != null && mProfileInfo != null)
            {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (first) {
                            TextViewHelper.setText(vTxtLabel, logingHint, 0);
                            updateViewLogging(false, false);
                            startRotate();
                        }

                        AlexaAccountHelper.getAmazonTokenByCode(mProfileInfo, mAmazonItem.authCode, getTokenCallback);
                    }
                });
            } else {
                // retry
                showRetryView();
            }
        }
    }

    // Sends the token to the device, retrying up to three times on failure
    class SetTokenCallback extends EmptyCallback {
        /**
         * Counted per instance: failures at counts 0, 1 and 2 each retry, and the fourth failure
         * in a row, with the count at 3, gives up, so there are four attempts in total.
         */
        private int retryCount = 0;
        public void reset() {
            retryCount = 0;
        }

        @Override
        public void onSuccess(Object data) {
            AlexaLogger.log("AMAZON-ALEXA", "setTokenCallback success");
            retryCount = 0;
            System.gc();
            // Navigation is posted through uihd, so it runs on the looper of the thread that
            // created the fragment rather than on the callback's thread.
            uihd.post(new Runnable() {

                @Override
                public void run() {
                    // The result can arrive after the user has left the page, and fragment
                    // switching needs an attached activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // In the ezlink flow the activity is cast to LinkDeviceAddActivity, so this
                    // branch needs the fragment to be hosted there.
                    if (isFromEzlink()) {
                        FragAmazonLanguageChoose frag = new FragAmazonLanguageChoose();
                        frag.setDataInfo(dataInfo);
                        frag.setFromEzlink(isFromEzlink());
                        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
                    } else {
                        // Far-field modes go to the far-field success page, near-field modes go to
                        // the regular success page, and plain Alexa goes to FragAmazonAlexa; any
                        // other mode leaves this page as it is, with the spinner still running.
                        int st = AlexaUtils.getAlexaMode(dataInfo.deviceItem);

                        if ((st == AlexaUtils.TYPE_FAR) || (st == AlexaUtils.TYPE_ALEXA_FAR))
                        {
                            FragAmazonAlexaLoginSuccess_FarField frag = new FragAmazonAlexaLoginSuccess_FarField();
                            frag.setDataInfo(dataInfo);
                            frag.setFromEzlink(isFromEzlink());
                            FragmentHelper.switchFragment(getActivity(), dataInfo.frameId, frag, false);
                        } else if ((st == AlexaUtils.TYPE_NEAR) || (st == AlexaUtils.TYPE_ALEXA_NEAR))
                        {
                            FragAmazonAlexaLoginSuccess frag = new FragAmazonAlexaLoginSuccess();
                            frag.setDataInfo(dataInfo);
                            frag.setFromEzlink(isFromEzlink());
                            FragmentHelper.switchFragment(getActivity(), dataInfo.frameId, frag, false);
                        } else if (st == AlexaUtils.TYPE_ALEXA)
                        {
                            FragAmazonAlexa frag = new FragAmazonAlexa();
                            frag.setDataInfo(dataInfo);
                            frag.setFromEzlink(isFromEzlink());
                            FragmentHelper.switchFragment(getActivity(), dataInfo.frameId, frag, false);
                        }
                    }
                }
            });
        }

        @Override
        public void onFailure(Exception error) {
            AlexaLogger.log("AMAZON-ALEXA", "setAmazonAccessToken failure   " + error.getLocalizedMessage());
            // Each failure resends the same tokens through setAmazonAccessToken; the token
            // exchange is not repeated.
            if (retryCount < 3) {
                retryCount++;
                setAmazonAccessToken();
            } else {
                // A failed send to the device is reported with the fixed code -1000, unlike token
                // failures, which show the code the helper returned.
                WAApplication.instance.showMessage(getActivity(), true, "Code = -1000");
                showRetryView();
            }
        }
    }

    // Exchanges the authorization code for tokens, retrying up to three times on failure
    class GetTokenCallback implements AlexaAccountHelper.AlexaLoginListener {
        private int retryCount = 0;
        public void reset() {
            retryCount = 0;
        }

        @Override
        public void onTokenSuccess(AlexaLoginInfo token) {
            AlexaLogger.log("AMAZON-ALEXA", "getAmazonTokenByCode onSuccess");
            // Only the "access_token" type moves the flow on; any other type leaves the spinner
            // running with no retry and no counter change.
            if (token.tokenType.equals("access_token")) {
                retryCount = 0;
                mAmazonItem.accessToken = token.accessToken;
                mAmazonItem.refreshToken = token.refreshToken;
                setAmazonAccessToken();
            }
        }

        @Override
        public void onTokenFailed(int code, Exception error) {
            AlexaLogger.log("AMAZON-ALEXA", "getAmazonTokenByCode onFailed " + code + " " + error.getLocalizedMessage());
            if (retryCount < 3) {
                retryCount++;
                // false keeps the logging state already on screen and simply repeats the exchange
                // with the same authCode.
                getAmazonAccessToken(false);
            } else {
                // Shows the code from the last failed attempt, then falls back to the manual retry
                // view.
                WAApplication.instance.showMessage(getActivity(), true, "Code = " + code);
                showRetryView();
            }
        }

    }

    /**
     * There is a single instance of each callback, so their counters carry across automatic
     * retries until the Retry button resets them.
     */
    SetTokenCallback setTokenCallback = new SetTokenCallback();
    GetTokenCallback getTokenCallback = new GetTokenCallback();

    private Button alexaSetting;

    private void skipSuccess() {
        FragAmazonAlexaOption frag = new FragAmazonAlexaOption();
        frag.setDataInfo(dataInfo);
        frag.setFromEzlink(isFromEzlink());
        FragmentHelper.switchFragment(getActivity(), dataInfo.frameId, frag, false);
    }

    @Override
    public void initUtils()
    {
        // Theming runs last in onCreateView, after initView has found every view it colors.
        updateTheme();
    }

    private void updateTheme()
    {
        updateUI();
    }

    /**
     * Applies the default theme first; updateUI may then override parts of it for the custom or
     * large-text modes.
     */
    private void updateNormalTheme()
    {
        if (vTxtLabel != null) {
            vTxtLabel.setTextColor(ThemeColors.textColor);
        }

        Drawable raw = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        Drawable icon_a = StringResources.wrapDrawable(raw);
        // Each button background is a tinted wrap of its raw drawable, with a color state list
        // that switches between the normal and pressed button colors.
        Drawable background = StringResources.tintDrawable(icon_a, StringResources.createColorStateList(ThemeColors.buttonColor, ThemeColors.buttonPressedColor));
        if (vBtnBack != null) {
            vBtnBack.setBackground(background);
        }

        Drawable raw2 = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2);
        Drawable icon_a2 = StringResources.wrapDrawable(raw2);
        Drawable background2 = StringResources.tintDrawable(icon_a2, StringResources.createColorStateList(ThemeColors.buttonColor, ThemeColors.buttonPressedColor));
        // Unlike vBtnBack, vBtnRetry has no null check here, so the layout must contain it.
        vBtnRetry.setBackground(background2);
        vBtnRetry.setTextColor(ThemeColors.buttonColor);
    }

    private void updateUI() {
        updateNormalTheme();

        // Custom theme takes precedence, so the large-text sizes below apply only when it is off.
        if (DeviceFlags.customTheme)
        {
            vTxtLabel.setTextColor(ThemeColors.themeTextColor);
            deviceName.setTextColor(ThemeColors.themeTextColor);

            // 背景色
            cview.setBackgroundColor(ThemeColors.themeBackgroundColor);

            if (DeviceFlags.tintLoadingIcon) {
                // The spinner drawable is loaded again and tinted, which replaces the untinted one
                // that initView set.
                Drawable drawable = StringResources.getDrawableByName(WAApplication.instance, 0, "sourcemanage_amazon_alexa_003");

                rotateDrawable = StringResources.tintDrawableWithColor(WAApplication.instance, drawable, ThemeColors.iconTintColor);
                if (rotateDrawable != null) {
                    vImgRotate.setBackgroundDrawable(rotateDrawable);
                }

            }
        } else if (DeviceFlags.largeText)
        {
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
            // it a second time.
            vTxtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            vTxtLabel.setTextColor(ThemeColors.textColor);

            vBtnBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            vBtnBack.setTextColor(ThemeColors.buttonTextColor);

            vBtnRetry.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            vBtnRetry.setTextColor(ThemeColors.buttonTextColor);

            // 背景色
            cview.setBackgroundColor(ThemeColors.backgroundColor);
        }
    }
}
