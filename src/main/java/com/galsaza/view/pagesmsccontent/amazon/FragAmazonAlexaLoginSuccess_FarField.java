/*
 * Shows the page that follows a successful Alexa login for a device: the device name, sample Alexa
 * requests, a Next button and, when the layout has one, an Alexa settings button. onCreateView
 * inflates the layout once, then calls initView, bindSlots and initUtils in that order, because
 * the later two use the widgets that initView looks up. Callers set dataInfo and fromEzlink before
 * the page is used, and Next passes both on to FragAmazonAlexaOption_FraField. Theming works in
 * two passes: updateMuzoView sets the base button, texts and tints, then updateTheme overrides
 * them for the custom or light theme flags.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.DeviceFlags;
import config.ThemeColors;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

public class FragAmazonAlexaLoginSuccess_FarField extends FragAmazonBase
{
    /**
     * The root view is cached, so a later onCreateView call reuses the inflated layout and rebinds
     * the same widgets instead of inflating again.
     */
    private View cview = null;
    private Resources mResources = null;
    private Button vBtnNext=null;
    private TextView deviceName=null;
    private TextView vtxt1;
    private TextView vtxt2;
    private TextView vtxt3;
    private TextView vtxt4;
    private TextView vtxt5;
    private TextView vtxt6;
    private ImageView readyImg;
    private Button alexaSetting;

    /**
     * Carries the device item and the frameId that Next uses as its target container; both click
     * handlers read it directly, so it must be set before either button is pressed.
     */
    DataInfo dataInfo = null;

    public void setDataInfo(DataInfo dataInfo){
        this.dataInfo = dataInfo;
    }

    /**
     * Picks how Next shows the following page; when true the host activity is cast to
     * LinkDeviceAddActivity, so it may only be true when that activity hosts this page.
     */
    private boolean fromEzlink = false;
    public void setFromEzlink(boolean fromEzlink){
        this.fromEzlink = fromEzlink;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(cview == null){
            // Inflating with a null parent means the container's layout params are not applied to
            // the root view.
            cview = inflater.inflate(R.layout.frag_amazon_alexa_login_success_far_filed, null);
        }
        // initView must come first, since bindSlots and initUtils dereference the widget fields it
        // assigns.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void initView(){
        mResources = WAApplication.instance.getResources();
        vBtnNext= (Button) cview.findViewById(R.id.vbtn1);
        alexaSetting=(Button) cview.findViewById(R.id.alexa_setting);

        deviceName=(TextView)cview.findViewById(R.id.device_name);
        readyImg= (ImageView)cview.findViewById(R.id.vimg2);

        vtxt1 = (TextView) cview.findViewById(R.id.vtxt1);
        vtxt2 = (TextView) cview.findViewById(R.id.vtxt2);
        vtxt3 = (TextView) cview.findViewById(R.id.vtxt3);
        vtxt4 = (TextView) cview.findViewById(R.id.vtxt4);
        vtxt5 = (TextView) cview.findViewById(R.id.vtxt5);
        vtxt6 = (TextView) cview.findViewById(R.id.vtxt6);

        initPageView(cview);

        // The name is only filled when dataInfo is present; for example, an empty displayName with
        // deviceName "Speaker" shows "Speaker".
        if (dataInfo != null && dataInfo.deviceItem != null) {
            // fall back to the device name when no display name is set
            String devName = dataInfo.deviceItem.displayName;
            if(StringUtils.isEmpty(devName)){
                devName = dataInfo.deviceItem.deviceName;
            }
            if (deviceName != null) TextViewHelper.setText(deviceName, devName, 0);
        }
    }

    @Override
    public void bindSlots(){
        vBtnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both branches build the same next page and pass on dataInfo and the flag; only
                // the host differs, either the link activity's showFragment or FragmentHelper
                // adding into dataInfo.frameId.
                if (isFromEzlink()) {
                    FragAmazonAlexaOption_FraField curFrag = new FragAmazonAlexaOption_FraField();
                    curFrag.setDataInfo(dataInfo);
                    curFrag.setFromEzlink(isFromEzlink());
                    ((LinkDeviceAddActivity) getActivity()).showFragment(curFrag, false);
                } else {
                    FragAmazonAlexaOption_FraField curFrag = new FragAmazonAlexaOption_FraField();
                    curFrag.setDataInfo(dataInfo);
                    curFrag.setFromEzlink(isFromEzlink());
                    FragmentHelper.addFragment(getActivity(), dataInfo.frameId, curFrag, false);
                }
            }
        });

        // The settings button is optional in the layout, so the listener is attached only when it
        // exists; the device IP travels as the "ip" extra to AlexaSettingsActivity.
        if(alexaSetting!=null) {
            alexaSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), AlexaSettingsActivity.class);
                    intent.putExtra("ip",dataInfo.deviceItem.ipAddress);
                    startActivity(intent);

                }
            });
        }
    }

    @Override
    public void initUtils(){
        updateTheme();
    }

    /**
     * updateMuzoView runs first to set defaults, and the branches below then override them;
     * customTheme is checked before lightTheme, so it wins when both flags are set.
     */
    private void updateTheme() {
        updateMuzoView();
        vtxt5.setText(StringResources.getString("alexa_Alexa_is_ready"));
        vtxt6.setText(StringResources.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));
        if(DeviceFlags.customTheme) {
            ImageView dot = (ImageView) cview.findViewById(R.id.dot);
            dot.setBackgroundColor(ThemeColors.accent);

            deviceName.setTextColor(ThemeColors.accent);
            if (readyImg != null) {
                Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_008);
                Drawable wrap = StringResources.tintDrawable(WAApplication.instance,drawable,ThemeColors.accent);
                readyImg.setImageDrawable(wrap);
            }
            if(alexaSetting!=null){
                Drawable drawable = StringResources.wrapDrawable(StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting)),
                        StringResources.createGradient(ThemeColors.accent,ThemeColors.buttonEnd));
                alexaSetting.setBackground(drawable);
            }
            // In accent mode the plain image resource replaces the tinted drawable set just above,
            // so this must stay after that step.
            if (DeviceFlags.accentHighlight||DeviceFlags.accentEnabled){
                vtxt6.setTextColor(ThemeColors.accent);
                if (readyImg != null) {
                    readyImg.setImageResource(R.drawable.sourcemanage_amazon_alexa_008);
                }
            }
            vtxt5.setTextColor(ThemeColors.accent);
            cview.setBackgroundColor(ThemeColors.backgroundColor);
        }
        else if(DeviceFlags.lightTheme){

            // getDimension returns pixels, hence COMPLEX_UNIT_PX; passing another unit would scale
            // the size a second time.
            deviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts_bigger));
            vBtnNext.setTextColor(ThemeColors.buttonTextColor);
            cview.setBackgroundColor(ThemeColors.lightBackground);
            vtxt5.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts_bigger));
            vtxt6.setTextColor(ThemeColors.hintTextColor);
            vtxt6.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts_15));
            vtxt1.setTextColor(ThemeColors.secondaryTextColor);
            vtxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts_bigger));
            // Only the light theme gives vtxt2 and vtxt4 a background, tinted with
            // R.color.enterzip_tranwhiteline; vtxt1 and vtxt3 already got theirs in
            // updateMuzoView.
            Drawable drawable2 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_003);
            drawable2 = StringResources.tintDrawable(WAApplication.instance,drawable2,mResources.getColor(R.color.enterzip_tranwhiteline));
            if (drawable2 != null) vtxt2.setBackground(drawable2);
            vtxt2.setTextColor(ThemeColors.textColor);
            vtxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts_bigger));
            vtxt3.setTextColor(ThemeColors.secondaryTextColor);
            vtxt3.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts_bigger));

            vtxt4.setTextColor(ThemeColors.textColor);
            vtxt4.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ts_bigger));
            Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_003);
            drawable = StringResources.tintDrawable(WAApplication.instance,drawable,mResources.getColor(R.color.enterzip_tranwhiteline));
            if(drawable!=null) vtxt4.setBackground(drawable);
        }
    }

    /**
     * Sets the gradient Next button and the four sample phrases; the vtxt1 and vtxt3 backgrounds
     * are tinted with the accent color, or with R.color.enterzip_tranwhiteline under the light
     * theme.
     */
    private void updateMuzoView() {
        Drawable drawable = StringResources.wrapDrawable(StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)),
                StringResources.createGradient(ThemeColors.buttonStart,ThemeColors.buttonEnd));
        vBtnNext.setBackground(drawable);
        vBtnNext.setTextColor(ThemeColors.buttonTextColor);
        vBtnNext.setText(StringResources.getString("alexa_Next"));

        if (vtxt5 != null) vtxt5.setTextColor(ThemeColors.textColor);
        // mResources must already be set by initView, since the light theme reads the tint color
        // from it here.
        int color = ThemeColors.accent;
        if(DeviceFlags.lightTheme){
             color = mResources.getColor(R.color.enterzip_tranwhiteline);
        }
        if (vtxt1 != null) {
            TextViewHelper.setText(vtxt1, StringResources.getString("alexa_Alexa__what_s_the_weather_"), 0);
            Drawable drawable2 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
            drawable2 = StringResources.tintDrawable(WAApplication.instance,drawable2,color);
            if (drawable2 != null) vtxt1.setBackground(drawable2);

        }
        if (vtxt2 != null) {
            TextViewHelper.setText(vtxt2, StringResources.getString("alexa_Alexa__play_my_Flash_Briefing_"), 0);
        }

        if (vtxt3 != null) {
            TextViewHelper.setText(vtxt3, StringResources.getString("alexa_Alexa__what_are_some_top_rated_Indian_restaurants_"), 0);
            drawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
            drawable = StringResources.tintDrawable(WAApplication.instance,drawable,color);
            if (drawable != null) vtxt3.setBackground(drawable);

        }
        if (vtxt4 != null) {
            TextViewHelper.setText(vtxt4, StringResources.getString("alexa_Alexa__set_a_timer_for_20_mins_"), 0);
        }
    }
}
