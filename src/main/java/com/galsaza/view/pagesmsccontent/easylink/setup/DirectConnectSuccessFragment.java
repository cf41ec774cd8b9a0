/*
 * Shows the final page of the add-device flow once a device has joined Wi-Fi. On creation it sends
 * a time sync to the device, fills the texts with the phone's SSID and a loading strength, then
 * asks the device for its properties and redraws the strength bar from the returned RSSI. Tapping
 * Next either opens the alias screen (request code 1) or, when the device already has a
 * non-default name, picks one of three login flows from the profile fields of
 * WAApplication.instance.currentDevice. The alias screen's result picks the same flows from its
 * extras, and login callbacks post their UI work through the shared handler.
 */
package com.galsaza.view.pagesmsccontent.easylink.setup;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.utils.TimeUtils;
import com.galsaza.GGMM.R;
import com.galsaza.api.DeviceProperties;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.AliasSettingInfo;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.SharedOkHttpHelper;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.dueros.action.AlexaLoginHelper;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.view.AddDeviceContentFragment;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.galsaza.view.pagesmsccontent.tencent_tvs.action.TencentTVSAction;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSCallbackImp;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSLoginInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TencentTVSDataInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.view.TencentTVSReadyInfoHelper;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

public class DirectConnectSuccessFragment extends BaseEasyLinkFragment {
	TextView successText;
	SeekBar strengthSeekBar;
	/**
	 * Kept across onCreateView calls so the layout is inflated only once, while the views are
	 * still looked up and bound again on every call.
	 */
	View rootView;
	FrameLayout successBox;
	private TextView hintText;
	Resources resources = WAApplication.instance.getResources();
	private TextView weakWifiTip;
	private TextView strengthTip;
	private Button nextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no layout params from the container are applied and the
		// same view can be returned on a later onCreateView.
		if (null == rootView) {
			rootView = inflater.inflate(
					R.layout.frag_direct_connect_success, null);
		}

		// Needs only the host activity's device item, not the layout, so it can run before the
		// views are set up.
		syncDeviceTime();

		// initViews must come first: bindListeners and initContent use nextButton, hintText and
		// the tip views it assigns.
		initViews();
		bindListeners();
		initContent();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumePage();
	}

	// Sends the phone's current time to the newly connected device
	private void syncDeviceTime() {
		// Skipped while detached; otherwise the host must be a LinkDeviceAddActivity for this
		// cast.
		if (getActivity() != null) {
			DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
			// No request is sent without an IP, and EmptyCallback discards the response, so a
			// failed sync has no visible effect.
			if (item != null && !TextUtils.isEmpty(item.ip)) {
				String url = "http://" + item.ip + "/httpapi.asp?command=timeSync:" + TimeUtils.getCurrentTime();
				SharedOkHttpHelper.getInstance().getAsync(url, new EmptyCallback());
			}
		}
	}

	/**
	 * Fills the page in three stages: the static weak-signal advice, the SSID hint from the
	 * phone's current connection, and a strength line that shows a loading text until the
	 * asynchronous property query answers.
	 */
	public void initViews() {
		successText = (TextView) rootView.findViewById(R.id.txt_success);
		strengthSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_strength);
		successBox = (FrameLayout) rootView
				.findViewById(R.id.vezlink_success_box);
		strengthTip = ((TextView) rootView.findViewById(R.id.wifi_strength_tip));
		weakWifiTip = ((TextView) rootView
				.findViewById(R.id.wifi_strength_tip_wifiweak));
		// The three advice strings become one newline-separated block; it starts invisible and is
		// shown only when the strength is 33 or less.
		String tip = StringResources
				.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_")
				+ "\n" + StringResources.getString("adddevice_1_Please_move_the_device_closer_to_the_router") + "\n"
				+ StringResources.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
		TextViewHelper.setText(weakWifiTip, tip, -1);
		if (successText != null) {
			successText.setText(StringResources.getString("adddevice_Connected").toUpperCase());
		}

		weakWifiTip.setVisibility(View.INVISIBLE);
		nextButton = (Button) rootView.findViewById(R.id.btn_connect_success_next);
		hintText = (TextView) rootView.findViewById(R.id.vezlink_success_hinta);
		WifiInfo info = WifiUtils.getCurrentWifiInfo();
		// With no Wi-Fi info ssid stays empty and the hint is still formatted; the null check
		// below only skips the hint when getSSID itself gives null.
		String ssid = "";
		if (info != null) {
			ssid = info.getSSID();
		}

		if (ssid != null){
			ssid = WAApplication.formatSsid(ssid);
			if(hintText != null){
				String succ = StringResources.getString("adddevice_Device_is_connected_to____successfully");
				succ = String.format(succ, ssid);
				TextViewHelper.setText(hintText, succ, 0);
			}
		}

		String curVolumeStr = StringResources.getString("adddevice_Current_Wi_Fi_strength_of_device___");
		String unknowStr = StringResources.getString("adddevice_Loading____");
		// Same format string as the success callback; the loading text fills the slot until
		// onSuccess puts a percentage such as 72% there.
		String curVolumeResult = String.format(curVolumeStr, unknowStr);
		TextViewHelper.setText(strengthTip, curVolumeResult, 0);
		nextButton.setText(StringResources.getString("adddevice_Next"));

		DeviceItem item = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
		setHeaderBackVisible(rootView, true);
		setHeaderNextVisible(rootView, false);
		setHeaderCloseVisible(rootView, false);
		setHeaderTitle(rootView, StringResources.getString("adddevice_Connected").toUpperCase());
		// Asynchronous query; on failure the strength line keeps the loading text and
		// updateStrengthBar is never called.
		DeviceProperties.getDeviceProperty(item, new DeviceProperties.PropertyCallback() {
			@Override
			public void onSuccess(String response, DeviceStatus ds) {
				int value = WifiUtils.rssiToPercent(ds.rssi);
				String curVolumeStr = StringResources.getString("adddevice_Current_Wi_Fi_strength_of_device___");
				String curVolumeResult = String.format(curVolumeStr, value + "%");
				TextViewHelper.setText(strengthTip, curVolumeResult, 0);
				// The threshold 33 is also updateStrengthBar's lowest band, so the weak tip and
				// the weakest bar image always appear together.
				weakWifiTip.setVisibility(value <= 33 ? View.VISIBLE : View.INVISIBLE);
				updateStrengthBar(value);
			}

			@Override
			public void onFailure(Throwable error) {
			}
		});
	}

	/**
	 * Swaps the seek bar's progress drawable for a three-layer stack whose progress layer is a
	 * left-anchored ScaleDrawable of one band image: 33 or less, 34 to 66, 67 to 99, and 100 or
	 * more each pick their own image. For example value 50 picks the _004_ image, and exactly 100
	 * picks _005_ rather than _005_1_.
	 */
	private void updateStrengthBar(int value) {
		// A new LayerDrawable starts with empty bounds, so the old bounds are saved here and
		// reapplied at the end to keep the bar drawn at its previous size.
		Rect progressBounds = strengthSeekBar.getProgressDrawable().getBounds();
		Drawable backDrawable = new ColorDrawable(Color.TRANSPARENT);
		Drawable progressDra = new ColorDrawable(Color.TRANSPARENT);
		Drawable strengthDrawable;
		if (value <= 33) {
			strengthDrawable = StringResources.getDrawable(WAApplication.instance, 0,
					"deviceaddflow_addsucess_003_default_an");
		} else if (value <= 66) {
			strengthDrawable = StringResources.getDrawable(WAApplication.instance, 0,
					"deviceaddflow_addsucess_004_default_an");
		} else if(value < 100){
			strengthDrawable = StringResources.getDrawable(WAApplication.instance, 0,
					"deviceaddflow_addsucess_005_1_default_an");
		}
		else {
			strengthDrawable = StringResources.getDrawable(WAApplication.instance, 0,
					"deviceaddflow_addsucess_005_default_an");
		}
		// Scale width 1.0 lets the level reveal the image from the left in proportion to progress,
		// and -1 leaves the height unscaled.
		ScaleDrawable strengthScaleDraw = new ScaleDrawable(strengthDrawable,
				Gravity.LEFT, 1.0f, -1);

		LayerDrawable layerdrawable = new LayerDrawable(new Drawable[] {
				backDrawable, progressDra, strengthScaleDraw });
		// The ids tell the SeekBar which layer is background, secondary progress and progress;
		// only the progress layer follows the progress level, so the two transparent layers just
		// fill the stack.
		layerdrawable.setId(0, android.R.id.background);
		layerdrawable.setId(1, android.R.id.secondaryProgress);
		layerdrawable.setId(2, android.R.id.progress);
		strengthSeekBar.setVisibility(View.VISIBLE);
		strengthSeekBar.setProgress(value);
		strengthSeekBar.setProgressDrawable(layerdrawable);
		strengthSeekBar.getProgressDrawable().setBounds(progressBounds);
	}

	public void bindListeners() {
		// setOnClickListener replaces any earlier listener, so binding again on each onCreateView
		// does not stack handlers.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext();
			}
		});
	}

	public void initContent() {
		// Runs after initViews, so it overwrites the hint set there with text from
		// WifiUtils.getCurrentSsid and a different string key.
		showConnectedSsid();
		applyTheme();
	}

	/**
	 * DeviceFlags.isAltStyle picks one of two palettes. Both tint the same btn_background with a
	 * normal and pressed colour list, but only the default branch styles the header, strength tip
	 * and button text, and only the alt branch colours the page and the bottom bar.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyTheme() {
		if (DeviceFlags.isAltStyle) {
			rootView.setBackgroundColor(ThemeColors.pageBackground);
			hintText.setTextColor(ThemeColors.contentTextColor);
			weakWifiTip.setTextColor(ThemeColors.contentTextColor);
			Drawable btDraw = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
			btDraw = StringResources.tintDrawable(StringResources.wrapDrawable(btDraw),
					StringResources.createColorList(ThemeColors.altButtonNormalColor, ThemeColors.altButtonPressedColor));
			nextButton.setBackground(btDraw);
			rootView.findViewById(R.id.easy_link_step_btm).setBackgroundColor(ThemeColors.bottomBarBackground);
		} else {
			hintText.setTextColor(ThemeColors.contentTextColor);
			strengthTip.setTextColor(ThemeColors.tipTextColor);
			weakWifiTip.setTextColor(ThemeColors.tipTextColor);
			setHeaderBackground(rootView, new ColorDrawable(ThemeColors.headerBackground));
			setHeaderTextColor(rootView, ThemeColors.headerTextColor);
			nextButton.setTextColor(ThemeColors.buttonTextColor);
			Drawable btDraw = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
			btDraw = StringResources.tintDrawable(StringResources.wrapDrawable(btDraw),
					StringResources.createColorList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor));
			nextButton.setBackground(btDraw);
		}
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
	}

	@Override
	public void onNext() {
		super.onNext();
		DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
		if (deviceItem == null) return;

		if (deviceItem.name.trim().length() != 0
				&& !deviceItem.name.equals(deviceItem.defaultName)) {
			// 不弹出“设备命名”页面
			DeviceItem currentDevice = WAApplication.instance.currentDevice;
			if(currentDevice != null){
				// Reads devStatus, so currentDevice.devStatus must be non-null from this line on.
				Log.i("AMAZON_Alexa", "deviceItem.Name: " + currentDevice.name + "   " +currentDevice.devStatus.alexaProfile);
				if(AppConfig.duerosEnabled && !StringUtils.isEmpty(WAApplication.instance.currentDevice.devStatus.duerosProfile)) {
					startAlexaLogin(currentDevice);
				} else {
					if (!StringUtils.isEmpty(WAApplication.instance.currentDevice.devStatus.tvsProfile)) {
						com.galsaza.api.util.log.AlexaLogger.log("TVS_LOG", "has tvs");
						startTencentLogin(currentDevice);
					} else {
						if(StringUtils.isEmpty(WAApplication.instance.currentDevice.devStatus.alexaProfile) || !AppConfig.alexaEnabled)
							getActivity().finish();
						else
							checkAlexaLogin(currentDevice);
					}
				}
			}

		} else {
			// 弹出“设备命名”页面
			AliasSettingActivity.aliasSettingInfo = new AliasSettingInfo("upnp", deviceItem);
			Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
			intent.putExtra("fromWPS", "fromWPS");
			// Request code 1 is the one onActivityResult looks for.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 2) {
			DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
			if(deviceItem != null){
				if(AppConfig.duerosEnabled && data.hasExtra("DUEROS")){
					startAlexaLogin(deviceItem);
				} else {
					if(data.hasExtra("tvs")){
						com.galsaza.api.util.log.AlexaLogger.log("TVS_LOG", "has tvs");
						startTencentLogin(deviceItem);
					} else if (data.hasExtra("Alexa")) {
						checkAlexaLogin(deviceItem);
					} else {
						getActivity().finish();
					}
				}
			}

		} else
			getActivity().finish();
	}


	/**
	 * Bound to the looper of the thread that creates the fragment; the login callbacks post UI
	 * work through it, and it also times out the loading dialog.
	 */
	private Handler handler = new Handler();
	/**
	 * Shows a loading dialog, with a hide call queued 20 seconds later in case no callback
	 * arrives, then fetches login info. Success builds an AddDeviceContentFragment for the host's
	 * frame, and failure hides the dialog and shows a toast.
	 */
	private void startAlexaLogin(final DeviceItem deviceItem){
		String info = StringResources.getString("content_Please_wait");
		WAApplication.instance.showLoading(getActivity(), true, info);
		if(handler != null){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					WAApplication.instance.showLoading(getActivity(), false, null);
				}
			}, 20000);
			AlexaLoginHelper.getLoginInfo(deviceItem, "ALEXA", new AlexaLoginHelper.AlexaLoginCallback() {
				@Override
				public void onSuccess(final AlexaLoginResult loginInfo) {
					WAApplication.instance.showLoading(getActivity(), false, null);
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Only an exact "login" gives true; any other msg gives false, and
								// msg must be non-null.
								boolean isLoggedIn = loginInfo.msg.equals("login") ? true :
										(loginInfo.msg.equals("not login") ? false : false);
								AddDeviceContentFragment frag = new AddDeviceContentFragment();
								AlexaReadyInfo data = new AlexaReadyInfo(1);
								data.deviceItem = deviceItem;
								data.frameId = R.id.vlink_add_frame;
								frag.setDataInfo(data);
								frag.setLoginIn(isLoggedIn);
								if (frag != null && getActivity() != null) {
									((LinkDeviceAddActivity)getActivity()).showFragment(frag, false);
								}
							}
						});
					}
				}

				@Override
				public void onFailure(int err, Exception e) {
					WAApplication.instance.showLoading(getActivity(), false, null);
					WAApplication.instance.showToast(getActivity(), true, StringResources.getString("adddevice_Fail"));
				}
			});
		}
	}

	/**
	 * Shows no loading dialog of its own but still hides it in both callbacks. Only a TVSLoginInfo
	 * result goes on, to the helper's clickLogin step; any other result type leaves the page as it
	 * is.
	 */
	private void startTencentLogin(final DeviceItem deviceItem) {
		TencentTVSAction.getUserInfo(deviceItem, "ALEXA", new TVSCallbackImp() {
			@Override
			public void onSuccess(final Object object) {
				WAApplication.instance.showLoading(getActivity(), false, null);
				if (object instanceof TVSLoginInfo && handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							TVSLoginInfo loginInfo = (TVSLoginInfo) object;
							boolean isLoggedIn = loginInfo.msg.equals("login") ? true :
									(loginInfo.msg.equals("not login") ? false : false);
							TencentTVSDataInfo dataInfo = new TencentTVSDataInfo();
							dataInfo.setFromAddr(1);
							dataInfo.setDeviceItem(deviceItem);
							dataInfo.setFrameId(R.id.vlink_add_frame);
							TencentTVSReadyInfoHelper helper =
									new TencentTVSReadyInfoHelper(getActivity(), dataInfo, isLoggedIn);
							helper.clickLogin();
						}
					});
				}
			}

			@Override
			public void onFailure(int err, Exception e) {
				WAApplication.instance.showLoading(getActivity(), false, null);
				WAApplication.instance.showToast(getActivity(), true, StringResources.getString("content_Fail"));
			}
		});
	}

	/**
	 * Only the exact msg values "login" and "not login" open a page; any other value shows
	 * nothing.
	 */
	private void checkAlexaLogin(final DeviceItem deviceItem){
		AlexaAccountHelper.checkLoginState(deviceItem, "ALEXA", new AlexaAccountHelper.AlexaLoginListener() {
			@Override
			public void onSuccess(final AlexaLoginInfo loginInfo) {
				if(handler != null){
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (loginInfo.msg.equals("login")) {
								showAlexaReadyInfo(deviceItem, true);
							} else if (loginInfo.msg.equals("not login")) {
								showAlexaReadyInfo(deviceItem, false);
							}
						}
					});
				}
			}

			@Override
			public void onFailure(int err, Exception e) {
				// 弹出 未登录 的界面
				handler.post(new Runnable() {
					@Override
					public void run() {
						showAlexaReadyInfo(deviceItem, false);
						WAApplication.instance.showToast(getActivity(), true, StringResources.getString("adddevice_Fail"));
					}
				});
			}
		});
	}

	/**
	 * Builds the ready page for this flow with setFromEzlink(true) and the shared frame id, then
	 * has the host LinkDeviceAddActivity show it.
	 */
	private void showAlexaReadyInfo(DeviceItem deviceItem, boolean isLoggedIn) {
		FragAmazonAlexaReadyInfo frag = new FragAmazonAlexaReadyInfo();
		DataInfo data = new DataInfo();
		data.deviceItem = deviceItem;
		data.frameId = R.id.vlink_add_frame;
		frag.setDataInfo(data);
		frag.setLoginIn(isLoggedIn);
		frag.setFromEzlink(true);
		((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
	}


	/**
	 * Looks the hint view up again instead of using hintText, and formats getCurrentSsid as it is,
	 * without the formatSsid step used in initViews.
	 */
	private void showConnectedSsid() {
	    String ssid = WifiUtils.getCurrentSsid();

        TextViewHelper.setText((TextView) rootView.findViewById(R.id.vezlink_success_hinta),
                String.format(StringResources.getString("ggmm_adddevice_Device_is_connected_to____successfully"), ssid),
                0);
    }
}
