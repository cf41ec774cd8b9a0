/*
 * Shows the network the phone is currently on, fills the password field from a store keyed by that
 * network's SSID, and on Next saves the typed password, hands it to the hosting
 * LinkDeviceAddActivity and opens BleConfigFragment for the Bluetooth device given through
 * setDevice. onCreateView builds the page in a fixed order: views first, then listeners, then
 * colours and backgrounds, then navigation, because the later steps use the views found in the
 * first. A Wi-Fi state receiver is active only between onResume and onPause. While it is active it
 * disables Next when Wi-Fi is switched off and reloads the SSID and saved password when Wi-Fi
 * comes back on.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import config.DeviceFlags;
import config.ThemeColors;
import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.storage.WifiPasswordStore;
import com.galsaza.utils.DimensionUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * Asks for the Wi-Fi password before the selected Bluetooth device is configured.
 */

public class WifiPasswordFragment extends BaseEasyLinkFragment implements Observer {
	/**
	 * The root view is inflated once and then kept, so when the fragment's view is recreated,
	 * initViews and setListeners run again against the same view objects.
	 */
	private View rootView = null;
	
	private TextView wifiNameView = null;
	private TextView warningView = null;
	private TextView tipView = null;
	private TextView nextButton = null;

	private View line1, line2;
	private RelativeLayout tipLayout;
	TextView wifiLabel;
	
	private EditText passwordInput = null;
	private TextView passwordLabel = null;

	private ToggleButton showPasswordToggle = null;
	
	private AnimationDrawable   animation = null;
	/**
	 * Raw SSID as returned by WifiInfo, which is used as the password-store key; the label shows a
	 * formatted version of it instead.
	 */
	private String ssid = null;
	
	private WifiPasswordStore passwordStore = null;
	/**
	 * Passed unchanged to BleConfigFragment when Next is pressed, so the caller must set it before
	 * the user can reach that button.
	 */
	private BluetoothDevice device;

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The filter is built in onCreate so it already exists when onResume registers the
		// receiver with it.
		wifiStateFilter = new IntentFilter();
		wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		org.teleal.cling.android.DeviceStatusNotifier.getInstance().addObserver(this);	
		this.passwordStore = new WifiPasswordStore(this.getActivity());
	}
	@Override
    public void onResume() {
        super.onResume();           
        getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);

    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so Wi-Fi state changes are handled only while
        // the page is in the foreground.
        getActivity().unregisterReceiver(wifiStateReceiver);
        
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		// Reuse the view inflated earlier instead of inflating a new one.
		if ( this.rootView == null )
		{
			this.rootView = inflater.inflate( R.layout.frag_link_input_pwd_new_ggmm, null );
		}
	
		
		initViews();
		setListeners();
		setupTheme();
		setupNavigation(rootView);
		return this.rootView;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initViews() {
		
		this.showPasswordToggle = (ToggleButton)this.rootView.findViewById(R.id.pwd_shower);
		
		this.wifiNameView = (TextView)this.rootView.findViewById(R.id.vtxt_wifi_name);
		this.warningView = (TextView)this.rootView.findViewById(R.id.vwarningHint);
		
		this.passwordInput = (EditText)this.rootView.findViewById(R.id.edit_router_pwd);
		this.nextButton = (TextView)this.rootView.findViewById(R.id.vtxt_connect);

		nextButton.setVisibility(View.VISIBLE);
		if(nextButton!=null){
			nextButton.setText(StringResources.getString("adddevice_Next"));
		}

		tipView=(TextView)rootView.findViewById(R.id.tip2);
		line1=rootView.findViewById(R.id.line1);
		line2=rootView.findViewById(R.id.line2);
		tipLayout=(RelativeLayout)rootView.findViewById(R.id.rltip);
		tipView.setText(StringResources.getString("adddevice_Please_enter_Wi_Fi_password"));
		// Builds a 13 sp hint, but the plain lowercase password string set further down replaces
		// it, so that string is the hint the field ends up showing.
		SpannableString ss = new SpannableString(StringResources.getString("adddevice_Please_enter_Wi_Fi_password"));//定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);//设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		passwordInput.setHint(new SpannedString(ss));

		this.wifiLabel = (TextView)this.rootView.findViewById(R.id.vtxt_wifi);
		if(wifiLabel != null){
			wifiLabel.setText(StringResources.getString("Wi-Fi :"));
		}

		TextView tv = (TextView)this.rootView.findViewById(R.id.vtxt_pass);
		if(tv != null){
			tv.setText(StringResources.getString("adddevice_Password_"));
			tv.setTextColor(ThemeColors.labelTextColor);
		}

		passwordInput.setHint(StringResources.getString("adddevice_Password").toLowerCase());

		((TextView)this.rootView.findViewById(R.id.ggmm_tip)).setText(StringResources.getString("adddevice_Please_connect_your_cellphone_with_2_4GHz_Wi_Fi_network__if_a_dual_mode_router_used_please_connect_c"));

		nextButton.setText(StringResources.getString("adddevice_Next"));
		setNextText(rootView, StringResources.getString("adddevice_Next"));
		setTitleText(rootView,StringResources.getString("adddevice_Wi_Fi_Info").toUpperCase());
		// The navigation-bar Next is hidden; the in-page nextButton is the one given the click
		// listener.
		setNextVisible(rootView,false);
		setTitleVisible(rootView,true);
		
		/*
		 * Set default password
		 * 设置默认密码
		 */
		
	
		WifiInfo wi = WifiUtils.getConnectionInfo();
        // With no connection info, ssid stays null and both the password field and the network
        // label keep their layout defaults.
        if ( wi != null )
        	this.ssid = wi.getSSID();
        
        if ( this.ssid != null ) {
        	// Pre-fills the password last saved for this SSID, so a returning user can press Next
        	// straight away.
        	String pwd = this.passwordStore.getPassword(this.ssid);
        	this.passwordInput.setText(pwd);
    		WAApplication app = WAApplication.instance;
        	// The stored key stays the raw SSID; only the label text goes through getDisplaySsid.
        	String ssid = app.getDisplaySsid(this.ssid);
        	this.wifiNameView.setText(ssid);
        }

		DimensionUtils.adjustBottomButton(rootView, nextButton);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		org.teleal.cling.android.DeviceStatusNotifier.getInstance().deleteObserver(this);
	}

	public  void setListeners() {
		this.nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideKeyboard();
				// The text is taken as typed, so an empty field still saves, and passes on, an
				// empty password.
				String password = WifiPasswordFragment.this.passwordInput.getText().toString();

				// Without a known SSID there is no key, so nothing is saved, although the password
				// is still passed on.
				if ( WifiPasswordFragment.this.ssid != null ) {
					passwordStore.savePassword(WifiPasswordFragment.this.ssid, password);
				}

				((LinkDeviceAddActivity)getActivity()).setWifiPassword(password);

				// Each press builds a new configuration page that carries the device chosen on the
				// previous screen.
				BleConfigFragment fragment = new BleConfigFragment();
				fragment.setDevice(device);
				((LinkDeviceAddActivity)getActivity()).showFragment(fragment, true);
				
			}
		});
		this.showPasswordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			hideKeyboard();
			
			// Checked shows the password as visible text and unchecked masks it; both variants
			// keep TYPE_CLASS_TEXT so the field stays a plain text input.
			if ( isChecked ) {
				WifiPasswordFragment.this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			else {
				WifiPasswordFragment.this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			WifiPasswordFragment.this.passwordInput.requestFocus();
			// Puts the cursor back at the end of the text after the input type changes, so typing
			// continues from the end.
			WifiPasswordFragment.this.passwordInput.setSelection(WifiPasswordFragment.this.passwordInput.getText().toString().length());
		}
	});
	}	
	public void setupTheme() {
        setWhiteTextColors();
		applyBackgrounds();
	}
	
	/**
	 * Does anything only when the custom theme flag is set. Each icon is wrapped and then tinted
	 * with the theme's normal and pressed colours when a colour list can be built. Its bounds are
	 * taken from the untinted drawable's minimum size, because setCompoundDrawables draws only
	 * with bounds that have been set.
	 */
	public void applyBackgrounds() {

		if (DeviceFlags.customTheme) {
			// Clears the navigation-bar Next text on themed builds.
			setNextText(rootView, "");
			rootView.setBackgroundColor(ThemeColors.pageBackgroundColor);
			rootView.findViewById(R.id.easy_link_step_btm).setBackgroundColor(ThemeColors.stepBarBackgroundColor);
			Drawable connectProcessAnim= getResources().getDrawable(R.drawable.deviceaddflow_connectprocess_001_an);
			connectProcessAnim.setBounds(0, 0, connectProcessAnim.getMinimumWidth(), connectProcessAnim.getMinimumHeight());
			tipView.setCompoundDrawables(connectProcessAnim, null, null, null);
			tipView.setTextColor(ThemeColors.tipTextColor);
			//Wifi密码
			Drawable passwordInputTip= WAApplication.instance.getResources().getDrawable(R.drawable.deviceaddflow_passwordinput_002);
			Drawable d=StringResources.wrapDrawable(passwordInputTip);
			ColorStateList csl = StringResources.createColorStateList(ThemeColors.tintColor, ThemeColors.tintColorPressed);
			if(csl!=null){
				d= StringResources.tintDrawable(d, csl);
			}
			if ( d != null && wifiNameView != null ) {
				d.setBounds(0, 0, passwordInputTip.getMinimumWidth(), passwordInputTip.getMinimumHeight());
				wifiNameView.setCompoundDrawables(d, null, null, null);
			}
			//闭眼
			Drawable hidePasswordIcon= WAApplication.instance.getResources().getDrawable(R.drawable.deviceaddflow_passwordinput_005);
			Drawable dd=StringResources.wrapDrawable(hidePasswordIcon);
			if(csl!=null){
				dd= StringResources.tintDrawable(dd, csl);
			}
			if ( dd != null && passwordInput != null ) {
				dd.setBounds(0, 0, hidePasswordIcon.getMinimumWidth(), hidePasswordIcon.getMinimumHeight());
				passwordInput.setCompoundDrawables(dd, null, null, null);
			}

			//下一步
			Drawable bg= WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
			Drawable dbg=StringResources.wrapDrawable(bg);
			if(csl!=null){
				dbg= StringResources.tintDrawable(dbg, csl);
			}
			if ( dbg != null && nextButton != null ) {
				dbg.setBounds(0, 0, bg.getMinimumWidth(), bg.getMinimumHeight());
				nextButton.setBackground(dbg);
				nextButton.setTextColor(ThemeColors.buttonTextColor);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// After the base handling, pops this page off the back stack, but only while the fragment
		// is still attached.
		if ( getActivity() != null )
		   getActivity().getSupportFragmentManager().popBackStack();
	}
	
	private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

		 @Override
	        public void onReceive(Context context, Intent intent) {       
	            
	            // Ignores broadcasts that arrive without an intent or a context.
	            if ( intent == null || context == null)
	                return;
	            
	            // A missing extra reads as 0, which is WIFI_STATE_DISABLING, so it falls to the
	            // default case and changes nothing.
	            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
	            switch (wifiState) {
	                case WifiManager.WIFI_STATE_DISABLED:
	                    
	                    // Next stays disabled while Wi-Fi is off, so no password can be sent
	                    // without a network.
	                    if ( WifiPasswordFragment.this.nextButton.isEnabled() )
	                    	WifiPasswordFragment.this.nextButton.setEnabled(false);
	                    break;
	                case WifiManager.WIFI_STATE_ENABLED:
	                    
	                    if ( !WifiPasswordFragment.this.nextButton.isEnabled() )
	                    	WifiPasswordFragment.this.nextButton.setEnabled(true);
	                    
	                    
	                    WifiInfo wi = WifiUtils.getConnectionInfo();
	                    if ( wi != null ) {
	                    	// On re-enable the SSID is read again, because the phone may have
	                    	// joined a different network; the password field is then reloaded for
	                    	// that SSID.
	                    	WifiPasswordFragment.this.ssid = wi.getSSID();
	                    
	                    	if ( WifiPasswordFragment.this.ssid != null ) {
	                    		String pwd = WifiPasswordFragment.this.passwordStore.getPassword(WifiPasswordFragment.this.ssid);
	                    		WifiPasswordFragment.this.passwordInput.setText(pwd);
	                    		// Here the label goes through WifiUtils.formatSsid, while
	                    		// initViews uses getDisplaySsid.
	                    		String ssid = WifiUtils.formatSsid(WifiPasswordFragment.this.ssid);
	                    		WifiPasswordFragment.this.wifiNameView.setText(ssid);
	                    	}
	                    }
	                    break;
	                default:
	                    
	                    break;
	            }
			
		}
	};
	private IntentFilter wifiStateFilter;
	
	/**
	 * Uses the password field's window token, so it needs an attached activity and a view that has
	 * been created.
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null & imm.isActive()) {
			imm.hideSoftInputFromWindow(passwordInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public synchronized void update(Observable observable, Object data) {
	}

	/**
	 * Runs before applyBackgrounds, and the themed branch there does not recolour these two
	 * labels, so they stay white in both themes.
	 */
	private void setWhiteTextColors() {
       this.wifiNameView.setTextColor(Color.WHITE);
       this.warningView.setTextColor(Color.WHITE);
    }
}
