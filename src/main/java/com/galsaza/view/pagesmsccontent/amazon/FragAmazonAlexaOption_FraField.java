/*
 * Shows a setup page telling the user that the device microphone can be turned off for privacy,
 * with the device name, a themed Next button, an optional settings button and a "learn more" line
 * that links to the companion app. onCreateView inflates the layout once into cview, then runs
 * initView (find views, set texts), bindSlots (click listeners) and initUtils (pick the
 * illustration, then apply theme colors), in that order, because each step reads view fields set
 * by the one before. setDataInfo has to be called before the view is created, since the name, the
 * illustration and the settings intent all read dataInfo.deviceItem. The illustration is either a
 * GIF resource or a chain of view animations in which the finger and point animations restart each
 * other through listeners, while a Handler swaps the background. The static isFromSetupAlexa flag
 * outlives the fragment and records whether the back button closed an ezlink flow.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceStatus;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FabriqDevSettingActivity;

import java.util.List;

public class FragAmazonAlexaOption_FraField extends FragAmazonBase {

    /**
     * The "Next" button; btnListener tells it apart from alexaSetting by identity.
     */
    private Button vbtn_continue;
    /**
     * Root view cached across onCreateView calls so the layout is inflated once per fragment
     * instance; it is inflated with a null parent, so the container's layout params are not
     * applied to it.
     */
    private View cview = null;
    private Resources mResources = null;
    private Button alexaSetting;

    private TextView deviceName, tvlearnMore;
    private TextView vtxt1 = null;
    /**
     * Created when the fragment is constructed and bound to that thread's looper; used only to
     * post the delayed background swap after the finger animation.
     */
    private Handler uihd = new Handler();
    /**
     * Chooses how the delayed swap applies the drawable: as the image source when true, as the
     * view background when false.
     */
    private boolean isNormalAnim = false;
    /**
     * Device context supplied by the caller; initView null-checks it, but the illustration and
     * settings paths read dataInfo.deviceItem directly, so it must be set before the view is
     * built.
     */
    DataInfo dataInfo = null;
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }



    /**
     * When true, both the Next button and the about-theme back button finish the activity instead
     * of navigating inside the pager.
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
        mResources = WAApplication.instance.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second onCreateView reuses the cached view, and the three init steps below run again
        // on the same widgets, rebinding listeners and choosing the illustration again.
        if (cview == null)
            cview = inflater.inflate(R.layout.frag_amazon_alexa_option_far_field, null);

        initView();
        bindSlots();
        initUtils();

        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        vbtn_continue = ((Button) cview.findViewById(R.id.vbtn1));
        deviceName = (TextView)cview.findViewById(R.id.device_name);
        tvlearnMore = (TextView)cview.findViewById(R.id.tv_learnMore);
        vtxt1 = ((TextView) cview.findViewById(R.id.vtxt1));

        alexaSetting  = (Button)cview.findViewById(R.id.alexa_setting);
        ivBG = (ImageView) cview.findViewById(R.id.vimg1);

        ivPoint = (ImageView) cview.findViewById(R.id.vimg3);
        ivFinger = (ImageView) cview.findViewById(R.id.vimg2);
        // Texts come from StringResources by key, not from R.string ids.
        vtxt1.setText(StringResources.getString("alexa_We_value_your_privacy__so_you_can_disable_your_microphone_as_shown_in_the_image_above_"));
        TextViewHelper.setTextWithColor(vbtn_continue, StringResources.getString("alexa_Next"), 0);
        // Display name falls back to the raw device name: customName "" with name "Kitchen" shows
        // "Kitchen"; a non-empty customName always wins.
        if(dataInfo != null && dataInfo.deviceItem != null) {
            String customName = dataInfo.deviceItem.customName;
            if (StringUtils.isEmpty(customName)) {
                customName = dataInfo.deviceItem.name;
            }
            if(deviceName != null)TextViewHelper.setTextWithColor(deviceName, customName, 0);

        }
        // Handled by the base class; it runs after this class's own view fields are found.
        initPageView(cview);

        // Must run after the views are found because it writes into tvlearnMore.
        setTextForAlexa();
    }

    private void setTextForAlexa() {

        // Builds "learn more … open/download the <app>" with only the app name clickable; the verb
        // depends on whether the app is installed when the page is built.
        if(tvlearnMore != null) {
            // Link color: aboutAlexaTheme takes precedence over accentTheme, and with neither flag
            // it stays accentColor.
            int alexaColor = ThemeColors.accentColor;
            if(DeviceFlags.aboutAlexaTheme) {
                alexaColor = ThemeColors.textColorLight;
            }else if(DeviceFlags.accentTheme){
                alexaColor = ThemeColors.textColorHighlight;
            }
            String alexaColorHex = ColorUtils.toHex(alexaColor);

            String toLearnMoreStr = StringResources.getString("alexa_To_learn_more_and_access_additional").trim();
            String alexaAppStr = StringResources.getString("alexa__Amazon_Alexa_App");
            Spanned text = null;
            if(hasInstalledAlexa(false)) {
                String openOrDown = StringResources.getString("alexa__features__open_the").trim();
                // With parts "A", "B" and app name "C" this gives "A B  <font
                // color=#hex>C</font>"; HTML parsing collapses the double space, so the plain text
                // reads "A B C".
                String format = String.format("%s %s", toLearnMoreStr + " " + openOrDown + " ", "<font color=" + alexaColorHex + ">" + alexaAppStr + "</font>");
                text = Html.fromHtml(format);
            }else {
                String openOrDown = StringResources.getString("alexa__features__download_the").trim();
                String format = String.format("%s %s", toLearnMoreStr + " " + openOrDown + " ", "<font color=" + alexaColorHex + ">" + alexaAppStr + "</font>");
                text = Html.fromHtml(format);
            }
            ClickableTextBuilder ctb = new ClickableTextBuilder();
            // toString drops the font span from Html.fromHtml, so the link color here comes from
            // addClickable with alexaColor rather than from the markup.
            ctb.setText(text.toString());
            ctb.addClickable(alexaAppStr, alexaColor);
            ctb.setUnderline(false);
            ctb.setCallback(new ClickableTextBuilder.ClickCallback() {
                @Override
                public void onClick() {
                    // Install state is checked again at click time, so an app installed while the
                    // page is open gets launched instead of opening the store.
                    if(hasInstalledAlexa(false)) {
                        hasInstalledAlexa(true);
                    }else {
                        showDownload();
                    }
                }
            });
            TextViewHelper.setTextWithColor(tvlearnMore, ctb.build(), -1);
            // The period is appended after the built text is set.
            tvlearnMore.append(".");

            // A transparent highlight stops the tapped link from flashing a background;
            // LinkMovementMethod lets the TextView dispatch taps to clickable spans.
            tvlearnMore.setHighlightColor(Color.TRANSPARENT);
            tvlearnMore.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Shared by both buttons and set in bindSlots; a view that matches neither button does
     * nothing.
     */
    View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == vbtn_continue) {

                if (getActivity() != null) {
                    // Checked in order: an ezlink flow finishes the activity, a pager host
                    // navigates back, a FabriqDevSettingActivity host finishes; for any other host
                    // the click does nothing.
                    if (isFromEzlink()) {
                        getActivity().finish();
                    }else if(getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) getActivity()).navigateBack(true);
                    }else if(getActivity() instanceof FabriqDevSettingActivity){
                        getActivity().finish();
                    }
                }

            }

            if(v == alexaSetting){
                // The settings screen receives the device IP under the "ip" extra, read from
                // dataInfo without a null check.
                startActivity(new Intent(getActivity(), AlexaSettingsActivity.class).putExtra("ip", dataInfo.deviceItem.ip));
            }
        }
    };

    @Override
    public void bindSlots() {
        // Null checks let the layout omit either button without crashing.
        if (vbtn_continue != null)
            vbtn_continue.setOnClickListener(btnListener);
        if(alexaSetting != null){
            alexaSetting.setOnClickListener(btnListener);
        }
    }

    @Override
    public void initUtils() {
        // The illustration is chosen before theming; updateTheme does not touch the image views.
        showAlexaAnim();
        updateTheme();
    }

    /**
     * Chooses the illustration in this order: a drawable named "alexa_anim_far", then one named
     * "amazon_alexa_001" (getIdentifier returns 0 when a name is absent), then theme or
     * model-specific GIFs, and finally the static frames from AlexaUtils.showImage.
     */
    private void showAlexaAnim() {

        int gifId = WAApplication.instance.getResources().getIdentifier(
                "alexa_anim_far", "drawable",
                WAApplication.instance.getPackageName());
        if (gifId != 0) {
            showGIF(gifId);
            return;
        }else {
            int naxaId = WAApplication.instance.getResources().getIdentifier(
                    "amazon_alexa_001", "drawable",
                    WAApplication.instance.getPackageName());

            if (naxaId != 0) {
                showGIF(naxaId);
                return;
            }
        }
        // When the static-image flag is set, every GIF and animation choice after the two named
        // resources is skipped.
        if (!DeviceFlags.staticAlexaImage) {
            if(DeviceFlags.accentTheme || DeviceFlags.aboutAlexaTheme){
                // Under either custom theme a per-device GIF takes priority; a result of 0 means
                // none, and the code falls through to the model check.
                int gif = AlexaUtils.getAlexaGif(dataInfo.deviceItem);
                if(gif != 0){
                    showGIF(gif);
                    return;
                }
            }
            if (AppConfig.bushAnimEnabled) {
                // Reads deviceInfo.modelName, so deviceInfo must be present when bushAnimEnabled
                // is set.
                if(DeviceStatus.BushDeviceChecker.isBushDevice(dataInfo.deviceItem.deviceInfo.modelName)) {
                    AlexaUtils.alexaAnimForBUSH(ivBG, ivFinger, ivPoint);
                }else {
                    int gif = AlexaUtils.getAlexaGif(dataInfo.deviceItem);
                    if(gif != 0){
                        showGIF(gif);
                    }else {
                        animForNormal();
                    }
                }
            } else {
                //正常动画
                animForNormal();
            }
            return;
        } else {
            //正常动画
            AlexaUtils.showImage(dataInfo.deviceItem, ivBG, ivFinger, ivPoint);
        }
    }

    /**
     * Found in initView; showGIF hides all three, and the animation paths draw into them.
     */
    ImageView ivBG = null;
    ImageView ivFinger = null;
    ImageView ivPoint = null;

    /**
     * Base colors are always applied first; the about-alexa or accent branch then overrides parts
     * of them, and the about-alexa branch wins if both flags are set.
     */
    private void updateTheme(){
        {//基础配色
            vtxt1.setTextColor(ThemeColors.textColorPrimary);
            Drawable ls1 = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
            // The button background is wrapped and tinted with a color state list built from the
            // two gradient colors.
            Drawable lsBG1 = StringResources.tintDrawable(StringResources.wrapDrawable(ls1), StringResources.createColorStateList(ThemeColors.buttonGradientStart, ThemeColors.buttonGradientEnd));
            vbtn_continue.setBackground(lsBG1);
            vbtn_continue.setTextColor(ThemeColors.buttonTextColor);
        }

        if(DeviceFlags.aboutAlexaTheme){

            {//about_alexa 配置
                // Applying this theme resets the static flag, so a value left over from an earlier
                // page is cleared before the back button can set it.
                isFromSetupAlexa = false;
                Button leftBtn = (Button)cview.findViewById(R.id.alexa_back);
                leftBtn.setVisibility(View.VISIBLE);
                deviceName.setSingleLine();
                deviceName.setEllipsize(TextUtils.TruncateAt.END);
                // The cast requires device_name to sit inside a LinearLayout; zeroing its margins
                // together with single-line ellipsizing keeps long names on one line.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cview.findViewById(R.id.device_name).getLayoutParams();
                params.setMargins(0,0,0,0);
                deviceName.setLayoutParams(params);
                LinearLayout linearLayout = (LinearLayout)cview.findViewById(R.id.ll_devname);
                linearLayout.setPadding(0,0,(int) WAApplication.instance.getResources().getDimension(R.dimen.px5),0);

                if(linearLayout != null){
                    // Anchors the name row between the back and settings buttons so a long name
                    // ellipsizes instead of running under them.
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
                    linearParams.addRule(RelativeLayout.RIGHT_OF, R.id.alexa_back);
                    linearParams.addRule(RelativeLayout.LEFT_OF, R.id.alexa_setting);
                    linearLayout.setLayoutParams(linearParams);
                }
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(getActivity() != null){
                            // Sets the static flag before finishing so code that reads it after
                            // this page closes can tell the back button ended an ezlink setup;
                            // pager hosts instead get navigateBackFromSetup.
                            if(isFromEzlink()){
                                isFromSetupAlexa = true;
                                getActivity().finish();
                            } else if (getActivity() instanceof MusicContentPagersActivity){
                                ((MusicContentPagersActivity)getActivity()).navigateBackFromSetup(true);
                            }
                        }
                    }
                });

                // getDimension already returns pixels, so COMPLEX_UNIT_PX applies them without
                // scaling them a second time.
                vtxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
                tvlearnMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_15));
                deviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
                vbtn_continue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
                vbtn_continue.setTextColor(ThemeColors.buttonTextColor);
                cview.setBackgroundColor(ThemeColors.backgroundColor);
            }
        }else if(DeviceFlags.accentTheme){
            deviceName.setTextColor(ThemeColors.textColorLight);
            vtxt1.setTextColor(ThemeColors.textColorLight);
            ((ImageView)cview.findViewById(R.id.dot)).setBackgroundColor(ThemeColors.accentColor);
            // Overrides the textColorLight set two lines above, so the name ends up in
            // accentColor.
            deviceName.setTextColor(ThemeColors.accentColor);

            if(alexaSetting != null){
                Drawable ic3 =  WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting);
                Drawable alexa_normal = StringResources.tintDrawable(StringResources.wrapDrawable(ic3),StringResources.createColorStateList(ThemeColors.accentColor,ThemeColors.buttonGradientEnd));
                alexaSetting.setBackground(alexa_normal);
            }
            // The accent theme uses the alternate background, while the about-alexa theme uses
            // backgroundColor.
            cview.setBackgroundColor(ThemeColors.backgroundColorAlt);
        }
    }

    /**
     * Hides the three image views and shows the GifView with the given resource; cview and the
     * image fields must already be set up by initView.
     */
    private void showGIF(int gifID){
        ivBG.setVisibility(View.GONE);
        ivFinger.setVisibility(View.GONE);
        ivPoint.setVisibility(View.GONE);

        GifView gif = (GifView)cview.findViewById(R.id.gif);
        gif.setVisibility(View.VISIBLE);
        gif.setMovieResource(gifID);

    }

    /**
     * Delegates to AlexaUtils with the device and the three image views.
     */
    private void animForNormal(){
        AlexaUtils.showImage(dataInfo.deviceItem, ivBG, ivFinger, ivPoint);

    }

    /**
     * Loaded by animForNAXA or animForOmaker; the listeners below start these fields directly, so
     * they must be loaded before any animation starts.
     */
    Animation fingerAnim = null;
    Animation fingerAnimBack = null;

    Animation pointAnim = null;

    /**
     * Chooses which background variant is shown next; it flips only when a drawable was actually
     * found.
     */
    boolean bBlue = true;
    /**
     * When the finger animation ends, the point animation starts and the background swap is
     * scheduled 500 ms later.
     */
    private AnimationListener fingerAnimListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ivPoint.startAnimation(pointAnim);
            uihd.postDelayed(new Runnable(){

                @Override
                public void run() {
                    Drawable drawBG = null;
                    // Alternates each cycle: starting with bBlue true, the first swap shows the
                    // blue frame and sets bBlue false, so the next swap shows red.
                    if(bBlue) {
                        drawBG = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_success_01_blue");
                    }else {
                        drawBG = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_success_01_red");

                    }
                    if(drawBG != null){
                        if(isNormalAnim){
                            ivBG.setImageDrawable(drawBG);
                        }else {
                            ivBG.setBackgroundDrawable(drawBG);
                        }
                        bBlue = !bBlue;
                    }
                }

            }, 500);
        }
    };

    /**
     * Restarts the forward finger animation when the back animation ends.
     */
    private AnimationListener fingerAnimListenerBack = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ivFinger.startAnimation(fingerAnim);
        }
    };

    /**
     * Closes the loop: point end starts the finger, finger end starts the point, so the pair keeps
     * repeating once started.
     */
    private AnimationListener pointAnimListener = new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ivFinger.startAnimation(fingerAnim);


        }
    };

    private Drawable drawBg;
    /**
     * Loads the three animations, picks the frames that match the model, sets the background and
     * finger frames, and starts the finger animation; the point view stays invisible until the
     * chain reaches it.
     */
    private void animForNAXA(){
        fingerAnim = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_finger_to);

        fingerAnimBack = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_finger_back);

        pointAnim = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_alpha_naxa);
        Drawable drawBG1 = null;
        Drawable drawFinger2 = null;
        Drawable drawPoint3 = null;


            // Each model gets its own three frames; any model not matched uses the 5001 set.
            if (DeviceStatus.FarFieldModels.is5001(dataInfo.deviceItem.deviceInfo.modelName)) {
                drawBG1 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5001_001");
                drawFinger2 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5001_002");
                drawPoint3 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5001_003");
            } else if (DeviceStatus.FarFieldModels.is5002(dataInfo.deviceItem.deviceInfo.modelName)) {
                drawBG1 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5002_001");
                drawFinger2 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5002_002");
                drawPoint3 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5002_003");
            } else if (DeviceStatus.FarFieldModels.is5003(dataInfo.deviceItem.deviceInfo.modelName)) {
                drawBG1 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5003_001");
                drawFinger2 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5003_002");
                drawPoint3 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5003_003");
            } else {
                drawBG1 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5001_001");
                drawFinger2 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5001_002");
                drawPoint3 = StringResources.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_far5001_003");
            }

        if(bBlue) {
            drawBg = drawBG1;
        }else {
            drawBg = drawBG1;

        }
        if(drawBg != null){
            ivBG.setBackgroundDrawable(drawBg);
            bBlue = !bBlue;
        }
        // The finger animation, and with it the whole loop, starts only when a finger frame was
        // found.
        if(ivFinger != null && drawFinger2 != null){
            ivFinger.setBackgroundDrawable(drawFinger2);
            fingerAnim.setAnimationListener(fingerAnimListener);
            fingerAnimBack.setAnimationListener(fingerAnimListenerBack);
            ivFinger.startAnimation(fingerAnim);
        }

        if(ivPoint != null){
            ivPoint.setVisibility(View.INVISIBLE);
            if(drawPoint3 !=null) {
                ivPoint.setBackgroundDrawable(drawPoint3);
            }
            // Attaching the listener after the finger has started is early enough, since pointAnim
            // is started only from fingerAnimListener when the finger animation ends.
            if(pointAnim != null)pointAnim.setAnimationListener(pointAnimListener);
        }

    }

    /**
     * Same finger-and-point loop as animForNAXA but with the generic success frames; resID 0 makes
     * every lookup go by resource name.
     */
    private void animForOmaker(){
        int resID = 0;

        // Looks up ivBG again from cview before drawing into it.
        ivBG = (ImageView) cview.findViewById(R.id.vimg1);
        Drawable drawBG = null;
        if(bBlue) {
            drawBG = StringResources.getDrawable(WAApplication.instance, resID, "sourcemanage_alexa_success_01_blue");
        }else {
            drawBG = StringResources.getDrawable(WAApplication.instance, resID, "sourcemanage_alexa_success_01_red");

        }
        if(drawBG != null){
            ivBG.setBackgroundDrawable(drawBG);
            bBlue = !bBlue;
        }

        Drawable drawFinger = StringResources
                .getDrawable(WAApplication.instance, resID, "sourcemanage_alexa_success_02");
        if(drawFinger != null){
            ivFinger.setBackgroundDrawable(drawFinger);
        }
        fingerAnim = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_finger);

        fingerAnimBack = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_finger_back);
        fingerAnim.setAnimationListener(fingerAnimListener);
        fingerAnimBack.setAnimationListener(fingerAnimListenerBack);
        ivFinger.startAnimation(fingerAnim);

        // Point starts invisible; its animation is set up below but started only from
        // fingerAnimListener.
        ivPoint.setVisibility(View.INVISIBLE);
        Drawable drawPoint = StringResources.getDrawable(WAApplication.instance, resID,
                "sourcemanage_alexa_success_03");
        if(drawPoint != null){
            ivPoint.setBackgroundDrawable(drawPoint);
        }

        pointAnim = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_alpha);
        pointAnim.setAnimationListener(pointAnimListener);


    }

    /**
     * Opens the store listing for the app package through an ACTION_VIEW intent.
     */
    private void showDownload() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 判断是否存在安装应用
     * @param pkg       应用包名
     */
    public boolean isExistIntallPkg(Context context, String pkg) {
        // Returns false for a null context and otherwise reports whether pkg matches the package
        // of any activity that handles MAIN with the app-market category.
        if (context == null) return false;
        boolean isIntall = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveinfoList == null || resolveinfoList.size() == 0)
            return isIntall;
        int size = resolveinfoList.size();
        for (int i = 0; i < size; i++) {
            String packageName = "";
            try {
                // If the package name can't be read, it stays empty and that entry is skipped.
                packageName = resolveinfoList.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(packageName) && packageName.equals(pkg)) {
                isIntall = true;
                break;
            }
        }

        return isIntall;
    }



    /**
     * Reports installation by whether the platform returns a launch intent for the package; that
     * returns null when the package is absent or has no launcher activity. With start set, it also
     * launches the app.
     */
    private boolean hasInstalledAlexa(boolean start){

        PackageManager packageManager = WAApplication.instance.getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.amazon.dee.app");
        boolean bInstall = false;
        if(null != intent) {
            if(start) {
                startActivity(intent);
            }
            bInstall = true;
        }
        return bInstall;
    }


    /**
     * Static, so it is shared by every instance and outlives this fragment; it is cleared when the
     * about-alexa theme is applied and set just before the back button finishes an ezlink flow.
     */
    public static boolean isFromSetupAlexa = false;
}
