/*
 * Shows the screen that follows a successful login: a confirmation label, the device name, sample
 * voice prompts, a button that opens the in-app voice fragment, a settings button, and a tappable
 * line that either launches the app with package com.amazon.dee.app or opens its store page. The
 * caller sets dataInfo, and optionally the ezlink flag, before the view is created. onCreateView
 * then runs initView, bindSlots and initUtils in that order, so listeners attach to views that
 * initView has just found and the theme is applied last. dataInfo.frameId picks the container for
 * the next fragment, and the device ip is forwarded to the settings activity.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.FragmentHelper;

public class FragAmazonAlexa extends FragAmazonBase {

	// 视图
	private View cview = null;
	private Resources mResources = null;
	/**
	 * Set through setDataInfo before the view is built; it supplies the device name, the ip for
	 * settings and the frameId used when the next fragment is pushed.
	 */
	DataInfo dataInfo = null;
	private boolean fromEzlink = false;
	
	private TextView lable1;
	private TextView vtxt1,vtxt2,vtxt3,vtxt4;
	private Button vbtn_continue;
	private TextView deviceName;
	private Button alexaSetting;
	
	TextView learnMore;
	
	public void setDataInfo(DataInfo data) {
		dataInfo = data;
	}
	
	public void setFromEzlink(boolean isFrom) {
		fromEzlink = isFrom;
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
		// The inflated view is kept across onCreateView calls, but the lookups, listener binding
		// and theming below still run again each time, so the fields always point at this view.
		if (cview == null) {
			this.cview = inflater.inflate(R.layout.frag_amazon_alexa, null);
		}
		
		initView();
		bindSlots();
		initUtils();
		return cview;
	}


	@Override
	public void initView() {
		lable1 = (TextView) cview.findViewById(R.id.vtxt_label);
		vtxt1 = (TextView) cview.findViewById(R.id.vtxt1);
		vtxt2 = (TextView) cview.findViewById(R.id.vtxt2);
		vtxt3 = (TextView) cview.findViewById(R.id.vtxt3);
		vtxt4 = (TextView) cview.findViewById(R.id.vtxt4);
		vbtn_continue = (Button) cview.findViewById(R.id.vbtn2);
		deviceName = (TextView) cview.findViewById(R.id.device_name);
		TextViewHelper.setText(vbtn_continue, StringResources.getString("alexa_In_App_Alexa"), 0);
		lable1.setText(StringResources.getString("alexa_You_have_logged_into_Amazon_Alexa__To_speak_to_Alexa__press_the_Alexa_button_"));

		if (dataInfo != null && dataInfo.deviceItem != null) {
			String name = dataInfo.deviceItem.friendlyName;
			// friendlyName is preferred, and the plain name is used when StringUtils.isEmpty
			// reports friendlyName empty; for example, friendlyName "" and name "Speaker" shows
			// "Speaker".
			if (StringUtils.isEmpty(name)) {
				name = dataInfo.deviceItem.name;
			}

			if (deviceName != null) {
				TextViewHelper.setText(deviceName, name, 0);
			}
		}
		
		alexaSetting = (Button) cview.findViewById(R.id.alexa_setting);
		initPageView(cview);
		setTextLearnMore();
	}
	
	@Override
	public void bindSlots() {
		if (vbtn_continue != null)
			vbtn_continue.setOnClickListener(btnListener);
		if (alexaSetting != null)
			alexaSetting.setOnClickListener(btnListener);
	}
	
	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks that arrive after the fragment is detached are ignored, since both branches
			// need an Activity.
			if (getActivity() == null) {
				return;
			}
			if (v == vbtn_continue) {
				goAlexaInApp();
			} else if (v == alexaSetting) {
				// Expects dataInfo with a deviceItem; the device ip reaches AlexaSettingsActivity
				// as the "ip" extra.
				startActivity(new Intent(getActivity(), AlexaSettingsActivity.class).putExtra("ip", dataInfo.deviceItem.ip));
			}
		}
	};

	/**
	 * Builds the learn-more sentence with a tappable app name at its end; the wording ("open" or
	 * "download") depends on whether the package is installed right now.
	 */
	private void setTextLearnMore(){
		learnMore = (TextView) cview.findViewById(R.id.tv_learnMore);

		String colorHex1;
		String langStr;
		CharSequence strSpan;
		colorHex1 = ColorUtils.toColorString(ThemeColors.linkColor);
		langStr = StringResources.getString("alexa__Amazon_Alexa_App");
		if (learnMore !=null) {
			if(hasInstalledAlexa(false)){
				strSpan = Html.fromHtml(String.format("%s %s",
						StringResources.getString("alexa_To_learn_more_and_access_additional").trim()+" "+ StringResources.getString("alexa__features__open_the").trim()+" ","<font color=" + colorHex1 +">"+ langStr + "</font>"));
			}else{
				strSpan = Html.fromHtml(String.format("%s %s",
						StringResources.getString("alexa_To_learn_more_and_access_additional").trim()+" "+ StringResources.getString("alexa__features__download_the").trim()+" ","<font color=" + colorHex1 +">"+ langStr + "</font>"));
			}

			// Html.fromHtml removes the markup, so the app name is located in the plain text; for
			// example, a 15-character name found at index 40 gets a span from 40 to 55.
			int start = strSpan.toString().indexOf(langStr);
			int end = start + langStr.length();

			// Converting to a plain String discards the font color, which is why the ClickableSpan
			// repaints the link color itself in updateDrawState.
			SpannableString spannableString = new SpannableString(strSpan.toString());

			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint tp) {
					super.updateDrawState(tp);
					tp.setColor(ThemeColors.linkColor);
					tp.setUnderlineText(false);
				}

				@Override
				public void onClick(View arg0) {
					// Installation is checked again at click time, so an install or removal after
					// the text was built is still handled: the app is launched when present,
					// otherwise its store page opens.
					if(hasInstalledAlexa(false)){
						hasInstalledAlexa(true);
					}else{
						showDownload();
					}
				}
			};
			spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextViewHelper.setText(learnMore, spannableString, -1);
			// A highlight color of zero is fully transparent, so tapping the link shows no
			// selection box.
			learnMore.setHighlightColor(0);

			// Without LinkMovementMethod the TextView would not route touches to the
			// ClickableSpan.
			learnMore.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * Pushes the voice fragment into the same container and hands over dataInfo and the ezlink
	 * flag; the button text is the format string with the app title filled in.
	 */
	private void goAlexaInApp() {
		FragAmazonVoice ui = new FragAmazonVoice();
		ui.setDataInfo(dataInfo);
		ui.setFromEzlink(isFromEzlink());
		ui.setBackOpiotn(2);
		ui.setBtnText(String.format(StringResources.getString("alexa_Continue_to____App"), StringResources.getString("app_title")));
		FragmentHelper.addFragment(getActivity(), dataInfo.frameId, ui, true);
	}

	private void showDownload(){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app");
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * A non-null launch intent from PackageManager serves as the installed test, so a package with
	 * no launchable activity counts as not installed. When isgoto is true, that intent is also
	 * started.
	 */
	private boolean hasInstalledAlexa(boolean isgoto){
		String packageName = "com.amazon.dee.app";
		final PackageManager packageManager = WAApplication.instance.getApplicationContext().getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(packageName);
		if (intent!=null){
			if(isgoto){
				startActivity(intent);
			}
			return true;
		}else {
			return false;
		}
	}
	
	
	@Override
	public void initUtils() {
		updateTheme();
	}

	private void updateTheme() {
		updateMuzoView();// MUZO
	}
	
	private void updateMuzoView() {
		updateNormalTheme();
		if(DeviceFlags.isMuzo) {
			cview.setBackgroundColor(ThemeColors.muzoBg);
		}
	}
	
	private void updateNormalTheme() {
		if(lable1 != null) lable1.setTextColor(ThemeColors.labelColor);
		// The continue button background is alexa_button1, tinted with a color state list built
		// from primaryColor and secondaryColor; this step expects the layout to contain vbtn2.
		Drawable drawable = StringResources.tintDrawable(StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1)), StringResources.createColorStateList(ThemeColors.primaryColor, ThemeColors.secondaryColor));
		vbtn_continue.setBackground(drawable);
		if(vtxt1 != null) {
			TextViewHelper.setText(vtxt1, StringResources.getString("alexa_What_s_the_weather_"), 0);
			Drawable drawable1 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_alexa_a_004);
			// Only vtxt1 and vtxt3 get a tinted background image, and it is applied only when
			// tinting returns non-null.
			Drawable drawableNew1 = StringResources.tintDrawableWithColor(WAApplication.instance, drawable1, ThemeColors.linkColor);
			if (drawableNew1 != null) vtxt1.setBackground(drawableNew1);
		}
		if(vtxt2 != null) TextViewHelper.setText(vtxt2, StringResources.getString("alexa_Play_my_Flash_Briefing_"), 0);
		if(vtxt3 != null) {
			TextViewHelper.setText(vtxt3, StringResources.getString("alexa_What_are_some_top_rated_Indian_restaurants_"), 0);
			Drawable drawable1 = WAApplication.instance.getResources().getDrawable(R.drawable.sourcemanage_amazon_alexa_002);
			Drawable drawableNew1 = StringResources.tintDrawableWithColor(WAApplication.instance, drawable1, ThemeColors.linkColor);
			if (drawableNew1 != null) vtxt3.setBackground(drawableNew1);
		}
		if(vtxt4 != null) TextViewHelper.setText(vtxt4, StringResources.getString("alexa_Set_a_timer_for_20_mins_"), 0);
	}
	
}
