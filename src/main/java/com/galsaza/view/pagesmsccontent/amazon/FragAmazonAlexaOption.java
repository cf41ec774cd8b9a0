/*
 * Shows the last page of the Alexa setup flow: sample Alexa requests, a continue button, an
 * optional settings button and a "learn more" link to the Alexa app. onCreateView inflates the
 * layout once, then calls initView, bindSlots and initUtils in that order. A single click listener
 * tells the buttons apart by identity; continue either finishes the activity and clears the
 * session (link flow) or shows content in MusicContentPagersActivity. The learn-more wording and
 * its click action depend on whether the Alexa app's launch intent can be found.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.DeviceFlags;
import config.ThemeColors;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.session.AppSessionManager;
import com.galsaza.utils.ClickableTextBuilder;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

public class FragAmazonAlexaOption extends FragAmazonBase 
{ 
	
	private View cview = null; 
	private TextView lable1;
	
	private TextView vtxt1;
	private TextView vtxt2;
	private TextView vtxt3;
	private TextView vtxt4, deviceName,learnMore;
	
	private Button vbtn_continue,alexaSetting;
	private Resources mResources = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mResources = WAApplication.instance.getResources();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root view is kept across calls, so re-creating the view reuses the same layout.
		if (cview == null) 
		{
			cview = inflater.inflate(R.layout.frag_amazon_alexa_option, null);
		}
		
		initView();
		bindSlots();
		initUtils();
		
		return cview;
	} 
	
	@Override
	public void initView()
	{ 
		lable1 = (TextView)cview.findViewById(R.id.vtxt_label);
		
		vtxt1 = (TextView)cview.findViewById(R.id.vtxt1);
		vtxt2 = (TextView)cview.findViewById(R.id.vtxt2);
		vtxt3 = (TextView)cview.findViewById(R.id.vtxt3);
		vtxt4 = (TextView)cview.findViewById(R.id.vtxt4);
		
		vbtn_continue = (Button)cview.findViewById(R.id.vbtn2);
		deviceName=(TextView)cview.findViewById(R.id.device_name);
		learnMore=(TextView)cview.findViewById(R.id.tv_learnMore);

		// The texts are set before initPageView, and setTextLearnMore runs last, once learnMore
		// has been looked up.
		TextViewHelper.setText(vbtn_continue, StringResources.getString("alexa_Next"), 0);
		lable1.setText(StringResources.getString("alexa_Here_are_some_of_the_many_things_you_can_ask_Alexa_"));
		if (dataInfo != null && dataInfo.deviceItem != null) {
			// fall back to the device name when no display name is set
			String devName = dataInfo.deviceItem.displayName;
			if(StringUtils.isEmpty(devName)){
				devName = dataInfo.deviceItem.deviceName;
			}
			if (deviceName != null) TextViewHelper.setText(deviceName, devName, 0);
		}
		alexaSetting=(Button) cview.findViewById(R.id.alexa_setting);

		initPageView(cview);
		setTextLearnMore();
	}

	@Override
	public void bindSlots()
	{
		if (vbtn_continue != null) vbtn_continue.setOnClickListener(btnListener);
		if (alexaSetting != null) alexaSetting.setOnClickListener(btnListener);
	}
		
	/**
	 * One listener serves both buttons and compares the clicked view against the fields, so those
	 * fields must already be assigned when a click arrives.
	 */
	View.OnClickListener btnListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if (v == vbtn_continue) 
			{
				// getActivity is null once the page is detached; a click then does nothing.
				if (getActivity() != null) {
					// In the link flow the activity is finished first and the session is cleared
					// afterwards.
					if (isFromEzlink()) {
						getActivity().finish();
						AppSessionManager.getInstance().clearSession();
					} else {
						// Outside the link flow, a MusicContentPagersActivity host switches back
						// to its content; any other host is simply finished.
						if(getActivity() instanceof MusicContentPagersActivity){
							((MusicContentPagersActivity)getActivity()).showContent(true);
						}else {
							getActivity().finish();
						}
					}
				}
			}
			else if (v == alexaSetting) {
				Intent intent=new Intent(getActivity(), AlexaSettingsActivity.class);
				// Needs dataInfo and its deviceItem to be set; the IP is passed as the "ip" extra.
				intent.putExtra("ip",dataInfo.deviceItem.ipAddress);
				startActivity(intent);
			}
		}
	};

	/**
	 * Set by the previous page before this one is shown; used for the device name and the settings
	 * IP.
	 */
	DataInfo dataInfo = null;
	public void setDataInfo(DataInfo dataInfo){
		this.dataInfo = dataInfo;
	}

	private boolean fromEzlink = false;
	public void setFromEzlink(boolean fromEzlink){
		this.fromEzlink = fromEzlink;
	}

	public boolean isFromEzlink() {
		return fromEzlink;
	}

	private void  setTextLearnMore(){
		// The accent color is turned into a hex string so it can sit inside the HTML font tag
		// below.
		String color = ColorUtils.toHexString(ThemeColors.accent);
		String strAlexa= StringResources.getString("alexa__Amazon_Alexa_App");
		if (learnMore != null) {
			// The middle phrase is chosen by install state: the "open_the" key when the launch
			// intent exists, otherwise "download_the".
			Spanned spanned=hasInstalledAlexa(false)?
					Html.fromHtml(String.format("%s %s.",
							StringResources.getString("alexa_To_learn_more_and_access_additional").trim()+" "+ StringResources.getString("alexa__features__open_the").trim()+" ", "<font color="+color+">"+strAlexa+"</font>")):
					Html.fromHtml(String.format("%s %s.",
							StringResources.getString("alexa_To_learn_more_and_access_additional").trim()+" "+StringResources.getString("alexa__features__download_the").trim()+" " , "<font color="+color+">"+strAlexa+"</font>"));
			ClickableTextBuilder builder = new ClickableTextBuilder();
			// toString keeps only the plain text of spanned, dropping the font color, so the
			// colored, clickable part comes from appendColoredLink.
			builder.append(spanned.toString());
			builder.appendColoredLink(strAlexa, ThemeColors.accent);
			builder.setUnderline(false);
			builder.setClickCallback(new ClickableTextBuilder.ClickCallback()
			{
				@Override
				public void onClick()
				{
					// open the Alexa app if installed, otherwise its store page
					if (hasInstalledAlexa(false))
					{
						hasInstalledAlexa(true);
					}else {
						showDownload();
					}

				}
			});
			TextViewHelper.setText(learnMore, builder.build(), -1);
			// A highlight color of 0 is transparent, so tapping the link shows no highlight;
			// LinkMovementMethod is what lets the clickable span receive taps.
			learnMore.setHighlightColor(0);
			learnMore.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Opens the Alexa app's Play Store page through a VIEW intent.
	 */
	private void showDownload(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app");
		intent.setData(content_url);
		startActivity(intent);
	}

	// checks whether the Alexa app is installed; launches it when start is true
	private boolean hasInstalledAlexa(boolean start){
		boolean bool=false;
		// The app counts as installed when the package manager returns a launch intent for its
		// package; there is no separate install check.
		PackageManager manager = WAApplication.instance.getApplicationContext().getPackageManager();

		Intent mainIntent = manager.getLaunchIntentForPackage("com.amazon.dee.app");
		if (mainIntent != null) {
			bool=true;
			if(start)startActivity(mainIntent);
		}
		return bool;
	}

	@Override
	public void initUtils()
	{ 
		updateTheme();
	}
	
	private void updateTheme()
	{
		updateMuzoView();
	}
	
	private void updateMuzoView()
	{
		updateNormalTheme();

		// The custom theme only adds the page background; everything else comes from
		// updateNormalTheme.
		if(DeviceFlags.customTheme) {
			cview.setBackgroundColor(ThemeColors.backgroundColor);

		}

	}

	private void updateNormalTheme() {
		if (lable1 != null)
			lable1.setTextColor(ThemeColors.textColor);

		// The continue button gets a gradient from buttonStart to buttonEnd, and the vtxt1 and
		// vtxt3 backgrounds are tinted with the accent color, whatever the theme.
		Drawable drawable = StringResources.wrapDrawable(StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)),
				StringResources.createGradient(ThemeColors.buttonStart,ThemeColors.buttonEnd));
		vbtn_continue.setBackground(drawable);
		vbtn_continue.setTextColor(ThemeColors.buttonTextColor);
		if (vtxt1 != null) {
			TextViewHelper.setText(vtxt1, StringResources.getString("alexa_What_s_the_weather_"), 0);
			drawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
			drawable = StringResources.tintDrawable(WAApplication.instance,drawable,ThemeColors.accent);
			if (drawable != null) vtxt1.setBackground(drawable);

		}
		if (vtxt2 != null) {
			TextViewHelper.setText(vtxt2, StringResources.getString("alexa_Play_my_Flash_Briefing_"), 0);
		}

		if(vtxt3!=null) {
			TextViewHelper.setText(vtxt3, StringResources.getString("alexa_What_are_some_top_rated_Indian_restaurants_"), 0);
			drawable = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
			drawable = StringResources.tintDrawable(WAApplication.instance,drawable,ThemeColors.accent);
			if (drawable != null) vtxt3.setBackground(drawable);

		}
		if (vtxt4 != null) {
			TextViewHelper.setText(vtxt4, StringResources.getString("alexa_Set_a_timer_for_20_mins_"), 0);
		}
	}


}
