/*
 * Runs a web sign-in inside a WebView and turns the redirect it ends with into an authorization
 * code for the next fragment. The first onResume calls loadLoginRequest, which shows the loading
 * overlay and posts message 1 to uihd. The handler then builds the authorization URL from
 * mProfileInfo and loads it, or goes straight to FragAmazonAlexaLoginFailed when no profile was
 * set. LoginWebViewClient inspects each navigation: a URL carrying a code and a scope hands the
 * code to setCode, and an access_denied error goes to userCancel. Exits either replace this
 * fragment in dataInfo.frameId or, with fromEzlink set, go through LinkDeviceAddActivity or pop
 * the back stack, so setDataInfo and the flags must be set before the fragment is shown.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.DeviceFlags;
import config.ThemeColors;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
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
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.setup.EasyLinkCancelFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

public class FragAmazonAlexaLogin extends FragAmazonBase {

	// 视图
    public View viewHeader;
	public View cview = null;
	public Resources mResources = null;
	private RelativeLayout loadingView = null;
	private ImageView ivLoading = null;
	private TextView txtLoading = null;

	private WebView vWebView = null;
	WebSettings webSettings = null;

	/**
	 * Created by setCode to carry the authorization code onward; it stays null until a code
	 * arrives.
	 */
	AlexaLoginInfo mAmazonItem = null;
	DataInfo dataInfo = null;
	private boolean fromEzlink = false;
	private boolean fromSetting = false;
    /**
     * Supplies clientId, productId, serialNumber and redirectUri for the URL; when it is null, the
     * handler loads nothing and reports failure instead.
     */
    AlexaProfileInfo mProfileInfo = null;
	
	public void setDataInfo(DataInfo data) {
		dataInfo = data;
	}
	
	public void setFromEzlink(boolean isFrom) {
		fromEzlink = isFrom;
	}
	
	public boolean isFromEzlink() {
		return fromEzlink;
	}
	
	public void setFromSetting(boolean isFrom) {
		fromSetting = isFrom;
	}
	
	public boolean isFromSetting() {
		return fromSetting;
	}

	public void setProfileInfo(AlexaProfileInfo info) {
		mProfileInfo = info;
	}

	// 提供返回的按钮
	Button vBack;
	Button vMore;
	TextView title;
	TextView tvRefresh;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (cview == null) {
			this.cview = inflater.inflate(R.layout.frag_amazon_login, null);
		}
		initView();
		bindSlots();
		initUtils();
		return cview;
	}

	@Override
	public void onResume() {
		super.onResume();
		// flag limits the automatic load to the first onResume; any later load comes from the
		// refresh text.
		if(flag) {
			loadLoginRequest();
			flag = false;
		}
	}

	@Override
	public void initView() {
		mResources = WAApplication.instance.getResources();

        viewHeader = cview.findViewById(R.id.id_header);
		loadingView = (RelativeLayout) cview.findViewById(R.id.vlayout);
		ivLoading = (ImageView) cview.findViewById(R.id.iv_loading);
		txtLoading = (TextView) cview.findViewById(R.id.txt_loading);

		// 提供返回的按钮
		vBack = (Button) cview.findViewById(R.id.veasy_link_prev);
		tvRefresh = (TextView) cview.findViewById(R.id.tv_refresh);



		// The loading image's background is expected to be an AnimationDrawable, and
		// setOneShot(false) keeps it looping for as long as the overlay is visible.
		final AnimationDrawable bmpAnim = (AnimationDrawable) ivLoading.getBackground();
		bmpAnim.setOneShot(false);
		bmpAnim.start();

		vWebView = (WebView) cview.findViewById(R.id.id_webView);
		webSettings = vWebView.getSettings();
		// JavaScript and DOM storage are enabled for the sign-in pages loaded into this WebView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		vWebView.requestFocus();

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		vWebView.setWebViewClient(new LoginWebViewClient());
		// Both flags are reset so that the overlay logic in LoginWebViewClient starts fresh for
		// this view.
		isFinish = false;
		isDlgShow = false;
		TextViewHelper.setText(vBack,  "", 0);

		vMore = (Button) cview.findViewById(R.id.veasy_link_next);
		if (vMore != null)
			vMore.setVisibility(View.INVISIBLE);
		txtLoading.setText(StringResources.getString("content_Please_wait"));

		title = (TextView)cview.findViewById(R.id.vtxt_title);
		if (title != null) TextViewHelper.setText(title, StringResources.getString("alexa_Amazon_Login").toUpperCase(), 0);

		initPageView(cview);

	}

	@Override
	public void bindSlots() {
		// From ezlink the previous screen is simply popped; otherwise FragAmazonAlexaReadyInfo
		// replaces this fragment in dataInfo.frameId, which needs dataInfo to be set.
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isFromEzlink()) {
					getActivity().getSupportFragmentManager().popBackStack();
				} else {
					FragAmazonAlexaReadyInfo curFragment2 = new FragAmazonAlexaReadyInfo();
					curFragment2.setDataInfo(dataInfo);
					FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, curFragment2, false);
				}

			}
		});

		tvRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadLoginRequest();
			}
		});
	}
	/**
	 * isDlgShow records that the overlay was shown for the current load, and isFinish lets
	 * onPageFinished hide it. In the usual order, loadLoginRequest sets isDlgShow, the first
	 * onPageStarted sets isFinish, and the next onPageFinished hides the overlay. If a page starts
	 * without loadLoginRequest, that first start only shows the overlay, which stays up until a
	 * later page starts and finishes.
	 */
	public boolean isFinish = false;
	public boolean isDlgShow = false;
	
	/**
	 * Created on the fragment's thread, so its messages run on that looper, and the URL work
	 * happens in a later turn than loadLoginRequest.
	 */
	private Handler uihd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				// No URL can be built without a profile, so the failure fragment is shown with a
				// null login and a null profile.
				if(mProfileInfo == null) {
					WAApplication.instance.showProgressDialog(getActivity(), false, null);
					FragAmazonAlexaLoginFailed pf = new FragAmazonAlexaLoginFailed();//不成功
					pf.setDataInfo(dataInfo);
					pf.setmAmazonItem(null);
					pf.setAlexaProfileInfo(null);
					pf.setFromEzlink(isFromEzlink());

					if(isFromEzlink()) {
						((LinkDeviceAddActivity)getActivity()).showFragment(pf, true);
					} else {
						if (isFromSetting()) {
							FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, pf, false);
						} else {
							FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, pf, false);
						}
					}

					return;
				}

				// Authorization URL: client id, the scope and scope_data parameters carrying
				// productId and serialNumber, response_type=code, and then the redirect URI. The
				// host is www.amazon.com unless a setting points it at a stand-in.
				String siteurl = String.format(AlexaAccountHelper.amazonUrl("www.amazon.com") + "/ap/oa?client_id=%s", mProfileInfo.clientId);
				siteurl += "&scope=alexa%3Aall&scope_data=%7B%22alexa%3Aall%22%3A%7B%22productID%22%3A%22";
				siteurl += mProfileInfo.productId;
				siteurl += "%22,%22productInstanceAttributes%22%3A%7B%22deviceSerialNumber%22%3A%22";
				siteurl += mProfileInfo.serialNumber;
				siteurl += "%22%7D%7D%7D&response_type=code&redirect_uri=";

				// redirectUri is URL-decoded before it is appended; UTF-8 is always available, so
				// the catch only covers the checked exception.
				try {
					siteurl = siteurl + URLDecoder.decode(mProfileInfo.redirectUri, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				AlexaLogger.log("AMAZON-ALEXA", "FragAmazonAlexaLogin url: " + " " +siteurl);

				vWebView.loadUrl(siteurl);
			}  else if(msg.what == 2) {
			}
		}
	};

	private boolean flag = true;
	/**
	 * Synchronized; it does nothing without dataInfo and its deviceItem, and in that case no
	 * overlay appears either.
	 */
	private synchronized void loadLoginRequest() {
		if (dataInfo == null) return;
		if (dataInfo.deviceItem == null) return;

		isDlgShow = true;
		showLoading(true);
		Message msg = new Message();
		msg.what = 1;
		uihd.sendMessage(msg);
	}

    private void setCode(String code) {
		// the authorization code itself is not written to the log
		AlexaLogger.log("AMAZON-ALEXA", "FragAmazonAlexaLogin setCode");
		// The code is wrapped in a new AlexaLoginInfo and passed, together with the profile, to
		// FragAmazonAlexaLoginFailed, the same fragment used for the no-profile case.
		mAmazonItem = new AlexaLoginInfo();
		mAmazonItem.authCode = code;

		FragAmazonAlexaLoginFailed pf = new FragAmazonAlexaLoginFailed();
		pf.setDataInfo(dataInfo);
		pf.setmAmazonItem(mAmazonItem);
		pf.setAlexaProfileInfo(mProfileInfo);
		pf.setFromEzlink(isFromEzlink());

		if(isFromEzlink()) {
			((LinkDeviceAddActivity)getActivity()).showFragment(pf, true);
		} else {
			if (isFromSetting()) {
				FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, pf, false);
			} else {
				FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, pf, false);
			}
		}
	}
	
	final class LoginWebViewClient extends WebViewClient {
		/**
		 * The leading ampersand means this matches only when the error parameter follows another
		 * parameter.
		 */
		String errorParam = "&error=access_denied";
		String codeParam = "code";
		String scopeParam = "scope";
		boolean loaded = false;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AlexaLogger.log("AMAZON-ALEXA", "onPageStarted");
			// A new navigation hides the refresh text that onReceivedError may have shown.
			tvRefresh.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
			if (!isDlgShow) {
				isDlgShow = true;
				showLoading(true);
				return;
			}
			isFinish = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			AlexaLogger.log("AMAZON-ALEXA", "onPageFinished");
			
			if (isFinish) {
				showLoading(false);
			}
			
			AlexaLogger.log("AMAZON-ALEXA", "onPageFinished   " + url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			AlexaLogger.log("AMAZON-ALEXA", "onReceivedError：" + errorCode + ", description: " + description + ", failingUrl : " + failingUrl);
			showLoading(false);
			tvRefresh.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// redirects carrying the authorization code are not written to the log in full
			AlexaLogger.log("AMAZON-ALEXA", "shouldOverrideUrlLoading" + ": " + (url.contains(codeParam + "=") ? "(authorization response)" : url));

			// The substring test can also match other parameters ending in "code=", so the query
			// names are then checked for exactly "code"; for example, "...?code=X&scope=Y" yields
			// code X. Returning true keeps the WebView from loading the redirect target.
			if(url.contains(codeParam + "=") && (url.contains("&" + scopeParam + "=")))//授权成功
			{
				String code = "";
				Uri uri = Uri.parse(url);
				Set<String> names = uri.getQueryParameterNames();

				for (Iterator<String> it = names.iterator(); it.hasNext();) {
					String name = it.next();
					if (name.equals(codeParam)) {
						code = uri.getQueryParameter(codeParam);
						setCode(code);
						return true;
					}
				}

				// A URL that passes the substring test but has no real code parameter is loaded
				// normally.
				return super.shouldOverrideUrlLoading(view, url);
			}
			else if (url.contains(errorParam)) {
				userCancel();
				return true;
			}
			
			else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

	/**
	 * There are three destinations: pop the back stack for ezlink, show EasyLinkCancelFragment
	 * when opened from settings, and otherwise show FragAmazonAlexaReadyInfo with dataInfo and the
	 * flag.
	 */
	private void userCancel() {
		if(isFromEzlink()) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			if (isFromSetting()) {
				EasyLinkCancelFragment nextFragment = new EasyLinkCancelFragment();
				FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, nextFragment, false);
			} else {
				FragAmazonAlexaReadyInfo curFragment2 = new FragAmazonAlexaReadyInfo();
				curFragment2.setDataInfo(dataInfo);
				curFragment2.setFromEzlink(isFromEzlink());
				FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, curFragment2, false);
			}
		}
	}

	/**
	 * The parameter hides the isFinish field inside this method; true shows the overlay and false
	 * hides it.
	 */
	private void showLoading(boolean isFinish) {
		loadingView.setVisibility(isFinish?View.VISIBLE:View.GONE);
	}

	@Override
	public void initUtils() {
		updateTheme();
	}

	private void updateTheme() {
		// Large layouts use a fixed title size and the content_bg resource color; other layouts
		// take the title, header, background and back icon colors from ThemeColors.
		if(DeviceFlags.isLargeLayout) {
			if(title != null) title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_20));
			viewHeader.setBackgroundColor(ThemeColors.headerBg);
			cview.setBackgroundColor(mResources.getColor(R.color.content_bg));
		} else {
			if(viewHeader != null) viewHeader.setBackgroundColor(ThemeColors.headerBg);
			if(title != null) title.setTextColor(ThemeColors.titleColor);
			cview.setBackgroundColor(ThemeColors.contentBg);
			Drawable backNormal = StringResources.tintDrawable(StringResources.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back)), StringResources.createColorStateList(ThemeColors.titleColor, ThemeColors.secondaryColor));
			if(vBack != null) vBack.setCompoundDrawablesWithIntrinsicBounds(backNormal, null, null, null);
		}
	}
}
