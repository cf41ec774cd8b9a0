/*
 * Shows the screen after a successful Alexa login: it labels the device, sets the prompt texts and
 * plays an instruction animation chosen from the app's drawables and the device's model.
 * onCreateView inflates the layout once and keeps it in cview, then runs initView, bindSlots and
 * initUtils on every call, so setDataInfo and setFromEzlink must be called before the view is
 * created. initView either plays a GIF in the GifView or hands the three stacked image views to
 * the AlexaUtils animations. showGIF and multiPictureAlexaAnim set pointHiddenByAnim so the
 * delayed reveal of the hint point in onResume leaves it hidden. The Next button passes the same
 * DataInfo and link flag on to FragAmazonAlexaOption, either replacing the fragment in the
 * device-linking activity or adding it to the frame given by dataInfo.frameId.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.AppConfig;
import config.ThemeColors;
import config.DeviceFlags;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.skin.ResourceIds;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.session.AppSessionManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.custom_view.GifView;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class FragAmazonAlexaLoginSuccess extends FragAmazonBase {
	private View cview = null;
	private Resources mResources = null;
	private TextView vTxt1;
	TextView tvLabel2;
	private ImageView vimg4 = null;
	private Button vBtnNext;
	private Button alexaSetting;
	private Button btnDashBoard = null;
	private TextView deviceName = null;
	Animation fingerAnim = null;
	Animation fingerAnimBack = null;
	Animation pointAnim = null;
	private ImageView ivBG = null;
	private ImageView ivFinger = null;
	private Drawable drawBg;
	private ImageView vAlpha = null;
	DataInfo dataInfo = null;
	private boolean fromEzlink = false;
	/**
	 * The delayed tasks in onResume and ggmmAlexaAnim1 are posted through this handler;
	 * handleMessage only makes the hint point visible, where 0 is View.VISIBLE.
	 */
	private Handler uihd = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (vAlpha != null)
				vAlpha.setVisibility(0);
		};
	};

	public static WeakReference<AmazonAlexaAnimUtil> weakAnimUtil = null;// 动画帧播放控制器，防止内存泄露，需要用弱引性编程
	private static HashMap<Integer, Integer> drawGroup = null; // 帧图片集合

	/**
	 * Must be set before the view is created: initView reads deviceItem for the name and, in the
	 * non-GIF animation branches, dereferences it without a null check.
	 */
	public void setDataInfo(DataInfo dataInfo) {
		this.dataInfo = dataInfo;
	}

	/**
	 * Decides whether Next replaces the fragment inside LinkDeviceAddActivity or adds it to
	 * dataInfo.frameId, and is copied into the next fragment.
	 */
	public void setFromEzlink(boolean fromEzlink) {
		this.fromEzlink = fromEzlink;
	}

	public boolean isFromEzlink() {
		return this.fromEzlink;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is cached, so a later onCreateView returns the same view tree while
		// initView, bindSlots and initUtils still run again. Both branches inflate the same
		// layout; only the second sets hasAnimation, which enables the GIF lookups in initView.
		if (cview == null) {
			if (AppConfig.deviceSpecificAnim) {
				cview = inflater.inflate(R.layout.frag_amazon_alexa_login_success,
						null);
			} else {
				hasAnimation = true;
				cview = inflater.inflate(R.layout.frag_amazon_alexa_login_success,
						null);
			}
		}
		initView();
		bindSlots();
		initUtils();
		return cview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the hint point 2000 ms after each resume unless an animated-image mode hid it; the
		// activity check covers a fragment that was detached while the delay ran.
		if (uihd != null)
			uihd.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null)
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (vAlpha != null && !pointHiddenByAnim)
									vAlpha.setVisibility(0);
							}
						});
				}
			}, 2000);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initView() {
		mResources = WAApplication.instance.getResources();

		vTxt1 = (TextView) cview.findViewById(R.id.vtxt1);
		ivBG = (ImageView) cview.findViewById(R.id.vimg1);
		ivFinger = (ImageView) cview.findViewById(R.id.vimg2);
		vAlpha = (ImageView) cview.findViewById(R.id.vimg3);
		tvLabel2 = (TextView) cview.findViewById(R.id.vtxt2);
		alexaSetting = (Button) cview.findViewById(R.id.alexa_setting);
		vimg4 = (ImageView) cview.findViewById(R.id.vimg4);
		deviceName = (TextView) cview.findViewById(R.id.device_name);
		// Prefers displayName and falls back to name when StringUtils.isEmpty reports displayName
		// empty; for example, displayName "" and name "Kitchen" shows "Kitchen".
		if (dataInfo != null && dataInfo.deviceItem != null) {
			String name = dataInfo.deviceItem.displayName;
			if (StringUtils.isEmpty(name))
				name = dataInfo.deviceItem.name;
			if (deviceName != null)
				TextViewHelper.setText(deviceName, name, 0);
		}
		vTxt1.setText(StringResources.getString("alexa_Alexa_is_ready"));

		vBtnNext = (Button) cview.findViewById(R.id.vbtn1);
		TextViewHelper.setText(vBtnNext, StringResources.getString("alexa_Next"),
				0);
		if (tvLabel2 != null)
			TextViewHelper
					.setText(tvLabel2,
							StringResources.getString("alexa_Please_press_the_Alexa_button_to_start_talking_to_Alexa_"),
							0);

		initPageView(cview);

		// 确定需不需要动画：有 GIF 资源且需要动画时直接播放 GIF
		final int instructAnimId = WAApplication.instance
				.getResources()
				.getIdentifier("alexa_anim_near", "drawable", WAApplication.instance.getPackageName());
		// getIdentifier returns 0 when the package has no drawable of that name, so each lookup
		// falls through to the next choice. Because hasAnimation is only set when
		// AppConfig.deviceSpecificAnim is false, both named GIF lookups are skipped in
		// device-specific mode.
		if (instructAnimId != 0 && hasAnimation) {
			showGIF(instructAnimId);
			return;
		}

		// Second candidate, reached only when alexa_anim_near is absent or hasAnimation is false.
		final int instructAnim = WAApplication.instance.getResources().getIdentifier(
				"amazon_alexa_001", "drawable", WAApplication.instance.getPackageName());
		if (instructAnim != 0 && hasAnimation) {
			showGIF(instructAnim);
			return;
		}

		// Special models get alexaAnimForBUSH; other models play the GIF from
		// AlexaUtils.getAlexaGif when it returns a nonzero id, otherwise alexaAnimForNormal.
		if (AppConfig.deviceSpecificAnim) {
			if (DeviceStatus.SpecialModelChecker.isSpecialModel(dataInfo.deviceItem.properties.project)) {
				AlexaUtils.alexaAnimForBUSH(ivBG, ivFinger, vAlpha);
			} else {
				int baseResId = AlexaUtils.getAlexaGif(dataInfo.deviceItem);
				if (baseResId != 0) {
					showGIF(baseResId);
				} else {
					AlexaUtils.alexaAnimForNormal(dataInfo.deviceItem, ivBG, ivFinger, vAlpha);
				}
			}
		} else {
			AlexaUtils.alexaAnimForNormal(dataInfo.deviceItem, ivBG, ivFinger, vAlpha);
		}
	}

	/**
	 * Set only in onCreateView when device-specific animations are off; gates the two named GIF
	 * lookups in initView.
	 */
	private boolean hasAnimation = false;
	/**
	 * Once true, the delayed task from onResume leaves the hint point hidden; set by showGIF and
	 * multiPictureAlexaAnim.
	 */
	private boolean pointHiddenByAnim = false;

	/**
	 * Hides the three stacked image views, the same ones held in ivBG, ivFinger and vAlpha, and
	 * shows the GifView playing baseResId in their place.
	 */
	private void showGIF(int baseResId) {
		// 隐藏图片，改用 GIF 动画
		cview.findViewById(R.id.vimg1).setVisibility(View.GONE);
		cview.findViewById(R.id.vimg2).setVisibility(View.GONE);
		cview.findViewById(R.id.vimg3).setVisibility(View.GONE);
		pointHiddenByAnim = true;
		GifView gifView = (GifView) cview.findViewById(R.id.gif);
		gifView.setVisibility(View.VISIBLE);
		gifView.setMovieResource(baseResId);
	}

	@Override
	public void bindSlots() {

		// In the link flow the host is cast to LinkDeviceAddActivity, so when fromEzlink is true
		// this fragment must be hosted there; otherwise the next fragment is added to the
		// container given by dataInfo.frameId.
		vBtnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromEzlink()) {
					FragAmazonAlexaOption fragAlexaOption = new FragAmazonAlexaOption();
					fragAlexaOption.setDataInfo(dataInfo);
					fragAlexaOption.setFromEzlink(isFromEzlink());
					((LinkDeviceAddActivity) getActivity()).replaceFragment(fragAlexaOption, false);
				} else {
					FragAmazonAlexaOption fragAlexaOption = new FragAmazonAlexaOption();
					fragAlexaOption.setDataInfo(dataInfo);
					fragAlexaOption.setFromEzlink(isFromEzlink());
					FragmentHelper.addFragment(getActivity(),
							dataInfo.frameId, fragAlexaOption, false);
				}
			}
		});

		if (btnDashBoard != null)
			btnDashBoard.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFromEzlink()) {
						getActivity().finish();
						AppSessionManager.getInstance().reset();
					} else if (getActivity() instanceof MusicContentPagersActivity) {
						((MusicContentPagersActivity) getActivity()).showDashboard(true);
					} else {
						getActivity().finish();
					}
				}
			});
		// Opens AlexaSettingsActivity for this device, passing its ip as the "ip" extra.
		if (alexaSetting != null)
			alexaSetting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), AlexaSettingsActivity.class).putExtra("ip",
							dataInfo.deviceItem.ip));
				}
			});

	}

	/**
	 * Runs after initView because the theme needs the views it looked up and the mResources it
	 * set.
	 */
	@Override
	public void initUtils() {
		updateTheme();
	}
	
	private void updateNormalTheme(){
		if(tvLabel2 != null){
			tvLabel2.setTextColor(ThemeColors.textColor);
		}
		if(vTxt1 != null){
			vTxt1.setTextColor(ThemeColors.textColor);
		}
		// The button drawable is wrapped before tinting and tinted with a color state list built
		// from the normal and pressed theme colors.
		Drawable dr = mResources.getDrawable(R.drawable.alexa_button1);
		dr = StringResources.wrapDrawable(dr);
		dr = StringResources.tintDrawable(dr, 
								StringResources.createColorStateList(ThemeColors.buttonNormalColor,
													ThemeColors.buttonPressedColor)
					  			);
		vBtnNext.setBackground(dr);
		vBtnNext.setTextColor(ThemeColors.buttonTextColor);
		
	}
	
	private void updateTheme() {
		updateNormalTheme();
		
		// The themed color replaces the layout's own background only when
		// DeviceFlags.themedBackground is set.
		if (DeviceFlags.themedBackground) {
			cview.setBackgroundColor(ThemeColors.backgroundColor);
		}
	}

	/**
	 * 只显示图片，不做运动效果
	 */
	private void onlyImg() {
		// If the named drawable cannot be loaded, the background view keeps whatever it already
		// shows.
		Drawable dr = StringResources.loadDrawable(WAApplication.instance, 0,
				"sourcemanage_alexa_a_014");
		ImageView iv2 = (ImageView) cview.findViewById(R.id.vimg1);
		if (dr != null) {
			iv2.setBackgroundDrawable(dr);
		}
	}

	/**
	 * 平常用的alexa动画
	 */
	private void normalAlexaAnim() {
		AlexaUtils.showImage(dataInfo.deviceItem, ivBG, ivFinger, vAlpha);
	}
	/**
	 * Group modes for multiPictureAlexaAnim; any other value only hides the views and plays
	 * nothing.
	 */
	private final int MULTI_NORMALWAY = 1;
	private final int MULTI_SPECIALWAY = 2;
	/**
	 * Hides the hint point and background and plays frames on the finger view. The normal mode
	 * reads exactly the first five paths, so the list must hold at least five; the special mode
	 * uses every path.
	 */
	private void multiPictureAlexaAnim(int groupMode, List<String> picturePdathList, int intervalTime) {
		ImageView ivBG = (ImageView) cview.findViewById(R.id.vimg1);
		ImageView ivFinger = (ImageView) cview.findViewById(R.id.vimg2);

		vAlpha.setVisibility(View.INVISIBLE);
		pointHiddenByAnim = true;
		ivBG.setVisibility(View.INVISIBLE);
		
		switch (groupMode){
			case MULTI_NORMALWAY:
				AnimationDrawable frameAnim = new AnimationDrawable(); 
				Drawable picdr;
				// 添加图片，并设置持续时间 
				for(int i =0;i<5;i++){
					picdr = StringResources.loadDrawable(WAApplication.instance,0,picturePdathList.get(i));
					frameAnim.addFrame(picdr, intervalTime/*帧时间*/); 
				}
				frameAnim.setOneShot(false);
				ivFinger.setImageDrawable(frameAnim);
				frameAnim.start(); 
				break;
			case MULTI_SPECIALWAY:
				// 加载图片
				drawGroup = new HashMap<Integer, Integer>();

				// Keys are 1-based: paths [a, b, c] become {1: id of a, 2: id of b, 3: id of c}.
				// Each call replaces the static drawGroup shared by all instances.
				for (int i = 1; i <= picturePdathList.size(); i++) {
					drawGroup.put(i, ResourceIds.getIdByName(picturePdathList.get(i-1)));
				}
				// 初始化动画播放引擎
				weakAnimUtil = new WeakReference<AmazonAlexaAnimUtil>(new AmazonAlexaAnimUtil(
						WAApplication.instance, ivFinger, drawGroup, intervalTime, true));
				// The player is stored only in the static weak reference weakAnimUtil.
				break;
		}
	}

	/**
	 * 手指来回移动，并配合提示点的动画
	 */
	private void naxaAlexaAnim() {
		// Builds a loop: the end of fingerAnim starts pointAnim on the hint point, the end of
		// pointAnim starts fingerAnimBack, and the end of fingerAnimBack restarts fingerAnim, so
		// the finger moves to the button, the point pulses, and the finger returns, repeating.
		fingerAnim = AnimationUtils.loadAnimation(
				WAApplication.instance.getApplicationContext(),
				R.anim.anim_img_finger_to);
		fingerAnimBack = AnimationUtils.loadAnimation(
				WAApplication.instance.getApplicationContext(),
				R.anim.anim_img_finger_back);
		pointAnim = AnimationUtils.loadAnimation(
				WAApplication.instance.getApplicationContext(),
				R.anim.anim_img_alpha_naxa);

		Drawable drawBg = StringResources.loadDrawable(WAApplication.instance, 0,
				"sourcemanage_alexa_near5000_001");
		Drawable drawFt = StringResources.loadDrawable(WAApplication.instance, 0,
				"sourcemanage_alexa_near5000_002");
		Drawable drawPt = StringResources.loadDrawable(WAApplication.instance, 0,
				"sourcemanage_alexa_near5000_003");

		// The local drawBg shadows the field; this copies it into the field, and the field is null
		// if loading failed.
		this.drawBg = drawBg;
		if (drawBg != null)
			ivBG.setBackgroundDrawable(drawBg);
		if (ivFinger != null) {
			if (drawFt != null)
				ivFinger.setBackgroundDrawable(drawFt);

			// Listeners are attached before the first start so that the first end event already
			// continues the loop.
			fingerAnim.setAnimationListener(this.fingerAnimListener);
			fingerAnimBack.setAnimationListener(this.fingerAnimListenerBack);

			ivFinger.startAnimation(fingerAnim);
		}

		// The hint point starts hidden; pointAnim is started later by fingerAnimListener, not
		// here.
		if (vAlpha != null) {
			vAlpha.setVisibility(View.INVISIBLE);
			if (drawPt != null)
				vAlpha.setBackgroundDrawable(drawPt);

			if (pointAnim != null)
				pointAnim.setAnimationListener(this.pointAnimListener);
		}
	}

	/**
	 * 手指按下按钮的动画，稍后显示提示点
	 */
	private void ggmmAlexaAnim1() {
		// Looks up the same vtxt2 view as tvLabel2 and sets the same prompt text that initView
		// sets.
		TextView tv1 = (TextView) cview.findViewById(R.id.vtxt2);
		if (tv1 != null)
			TextViewHelper
					.setText(tv1,
							StringResources.getString("alexa_Please_press_the_Alexa_button_to_start_talking_to_Alexa_"),
							0);

		ImageView iv2 = (ImageView) cview.findViewById(R.id.vimg2);
		if (iv2 != null) {
			Animation animFinger = AnimationUtils.loadAnimation(
					WAApplication.instance.getApplicationContext(),
					R.anim.anim_img_finger);
			if (animFinger != null) {
				iv2.startAnimation(animFinger);
			}
		}
		// The point stays hidden for 900 ms while the finger animates, then becomes visible and
		// plays anim_img_alpha; the task is posted through uihd and moved to the UI thread with
		// runOnUiThread.
		if (vAlpha != null) {
			vAlpha.setVisibility(View.INVISIBLE);
			uihd.postDelayed(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							vAlpha.setVisibility(View.VISIBLE);
							Animation animPoint = AnimationUtils
									.loadAnimation(
											WAApplication.instance
													.getApplicationContext(),
											R.anim.anim_img_alpha);
							vAlpha.startAnimation(animPoint);
						}
					});
				}
			}, 900);
		}
	}

	/**
	 * The end of the forward finger move starts the hint point pulse.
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
			vAlpha.startAnimation(pointAnim);
		}
	};

	/**
	 * The end of the return move restarts the forward move, closing the loop.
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
	 * The end of the point pulse sends the finger back.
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
			ivFinger.startAnimation(fingerAnimBack);
		}
	};

}
