/*
 * Asks for the password of the phone's current Wi-Fi network during device setup, hands it to the
 * hosting LinkDeviceAddActivity and moves to the WPS step. The SSID is read when the view is built
 * and again on each Wi-Fi-enabled broadcast, and a password saved in WifiPasswordStore for that
 * SSID is filled in. The receiver is registered in onResume and removed in onPause, and the Wi-Fi
 * state turns the connect button on or off. A static smartLinkManager is rebuilt per view and
 * cleared in onDestroy, and onNextStep picks the following step from static flags.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.storage.WifiPasswordStore;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.DeviceUtils;
import com.galsaza.utils.DimensionUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.devicehome.CustomDialog;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

public class InputPasswordFragment extends BaseEasyLinkFragment implements Observer {
    private View rootView = null;

    private TextView wifiNameText = null;
    private TextView warningText = null;
    private TextView tipText = null;
    private TextView connectButton = null;

    /**
     * Package-private so ShowKeyboardRunnable, in the same package, can read it; making it private
     * would break that class.
     */
    EditText passwordInput = null;

    private TextView passwordLabel = null;

    private ToggleButton passwordToggle = null;
    private ImageView iconImage;

    private View line1, line2;


    private AnimationDrawable loadingAnimation = null;

    /**
     * Raw SSID from WifiInfo, used as the key for saved passwords, while the formatted form is
     * only for display. While it is null, no password is saved or looked up.
     */
    private String wifiSsid = null;

    private IntentFilter wifiStateFilter;

    private WifiPasswordStore wifiPasswordStore = null;

    /**
     * Receives only WIFI_STATE_CHANGED broadcasts, through the filter built in onCreate, and only
     * between onResume and onPause. By then onCreateView has run, so connectButton is set.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && context != null) {
                // A missing extra gives 0, which matches neither DISABLED nor ENABLED, so such a
                // broadcast falls through to default and is ignored.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        // With Wi-Fi off, the button is disabled so no password can be submitted
                        // until Wi-Fi is enabled again.
                        if (connectButton.isEnabled()) {
                            connectButton.setEnabled(false);
                        }
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        if (!connectButton.isEnabled()) {
                            connectButton.setEnabled(true);
                        }
                        WifiInfo wi = WifiUtils.getConnectionInfo();
                        // Connection info can still be null right after Wi-Fi comes up; the SSID,
                        // password and label then keep their earlier values.
                        if (wi == null) {
                            break;
                        }
                        wifiSsid = wi.getSSID();
                        if (wifiSsid != null) {
                            String savePwd = wifiPasswordStore.getPassword(wifiSsid);
                            // A stored password replaces whatever was typed, and the cursor moves
                            // to the end. For example, an 8-character password puts it at 8 and an
                            // empty one at 0.
                            if (savePwd != null) {
                                passwordInput.setText(savePwd);
                                passwordInput.setSelection(savePwd.isEmpty() == true ? 0 : savePwd.length());
                            }

                            // Only for display; wifiSsid keeps the raw value for store lookups.
                            String formattedWifiSsid = WifiUtils.formatSsid(wifiSsid);
                            wifiNameText.setText(formattedWifiSsid);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public InputPasswordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once and reused by every registration in onResume.
        wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registers this fragment as an Observer of the object from
        // DeviceStatusNotifier.getInstance(). update is empty, so notifications change nothing, and
        // onDestroy removes the registration.
        org.teleal.cling.android.DeviceStatusNotifier.getInstance().addObserver(this);

        // Created here because it needs the host Activity, and onCreate runs before initViews
        // reads from the store.
        wifiPasswordStore = new WifiPasswordStore(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay in these matching callbacks.
        getActivity().registerReceiver(wifiStateReceiver, wifiStateFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Set when the fragment is constructed, so WAApplication.instance must already exist by then.
     */
    Resources resources = WAApplication.instance.getResources();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only once and cached in rootView, like the failure page, so views and their
        // state survive when the view is built again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_input_pwd_new_ggmm, null);
        }
        // initLayout must come after initViews and bindListeners. syncInputType reads
        // passwordToggle and passwordInput, and applyTheme restyles connectButton after its text
        // and visibility are set.
        initViews();
        bindListeners();
        initLayout();
        initPage(rootView);

        return rootView;
    }

    @TargetApi(16)
    public void initViews() {
        passwordToggle = (ToggleButton) rootView.findViewById(R.id.pwd_shower);
        wifiNameText = (TextView) rootView.findViewById(R.id.vtxt_wifi_name);
        warningText = (TextView) rootView.findViewById(R.id.vwarningHint);
        passwordInput = (EditText) rootView.findViewById(R.id.edit_router_pwd);
        connectButton = (TextView) rootView.findViewById(R.id.vtxt_connect);
        connectButton.setVisibility(View.VISIBLE);
        tipText = (TextView) rootView.findViewById(R.id.tip2);
        tipText.setText(StringResources.getString("adddevice_Please_enter_Wi_Fi_password"));
        line1 = rootView.findViewById(R.id.line1);
        line2 = rootView.findViewById(R.id.line2);
        connectButton.setText(StringResources.getString("adddevice_Next"));

        SpannableString s = new SpannableString(StringResources.getString("adddevice_Please_enter_Wi_Fi_password"));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
        s.setSpan(ass, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(new SpannedString(s));
        passwordInput.setHint(StringResources.getString("adddevice_Please_enter_Wi_Fi_password"));

        iconImage = (ImageView)rootView.findViewById(R.id.vimg);
        // The skin drawable is optional; without it, the image keeps the layout's own background.
        Drawable icon = StringResources.getSkinDrawable( WAApplication.instance,0,"deviceaddflow_passwordinput_ggmm_1");
        if(icon!=null)
            iconImage.setBackgroundDrawable(icon);

        TextView tipText0 = (TextView) rootView.findViewById(R.id.ggmm_tip);
        String tip3 = StringResources.getString("adddevice_If_a_dual_mode_router_used__please_connect_corresponding_2_4GHz_network_");
        String tip2 = StringResources.getString("adddevice_Be_sure_to_connect_with_the_2_4GHz_Wi_Fi_network");
        // Highlight the 2.4GHz hint inside the tip text
        tip3 = tip3.replaceAll(tip2, "<font color="+ColorUtils.toHexColor(ThemeColors.textColor) +">" + "<b><big>"+ tip2 + "</big></b>" +"</font>" );
        // Literal newlines become HTML line breaks so Html.fromHtml keeps them. The line above
        // passes tip2 to replaceAll as a regex pattern, so it must match the tip text literally
        // for the highlight to appear.
        tip3 = tip3.replaceAll("\\n", "<br />");
        tipText0.setText(Html.fromHtml(tip3));

        // On tall screens, the tip block's top margin and the connect button's bottom margin are
        // both set to 60 scaled units. Both casts require their parent to be a RelativeLayout.
        if (DeviceUtils.isTallScreen()) {
            LinearLayout ll0 = (LinearLayout) rootView.findViewById(R.id.ll_ggmm_tip);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll0.getLayoutParams();
            lp.topMargin = DimensionUtils.scale(60);
            ll0.setLayoutParams(lp);

            RelativeLayout.LayoutParams nextLP = (RelativeLayout.LayoutParams) connectButton.getLayoutParams();
            nextLP.bottomMargin = DimensionUtils.scale(60);
            connectButton.setLayoutParams(nextLP);
        }

        setTitleText(rootView, StringResources.getString("adddevice_Wi_Fi_Info").toUpperCase());
        setBackNextVisible(rootView, false);
        setCancelVisible(rootView, true);

        // The field is static, so an instance left by an earlier view or another fragment instance
        // has release() called on it and is dropped before a new one is built for this Activity.
        if (smartLinkManager != null) {
            smartLinkManager.release();
            smartLinkManager = null;
        }
        smartLinkManager = new com.androidwiimusdk.library.smartlinkver2.SmartLinkManager(getActivity());

        // First SSID read; the broadcast receiver repeats it when Wi-Fi is switched on. If no info
        // is available, wifiSsid keeps its previous value.
        WifiInfo wi = WifiUtils.getConnectionInfo();

        if (wi != null) {
            wifiSsid = wi.getSSID();
        }
        if (wifiSsid != null) {
            String pwdSaved = wifiPasswordStore.getPassword(wifiSsid);
            // Unlike the receiver, this always sets the text, so a null from the store empties the
            // field.
            passwordInput.setText(pwdSaved);
            if (pwdSaved != null) {
                passwordInput.setSelection(pwdSaved.isEmpty() == true ? 0 : pwdSaved.length());
            }
            String formattedWifiSsid = WAApplication.formatSsid(wifiSsid);
            wifiNameText.setText(formattedWifiSsid);
        }

        DimensionUtils.adjustBottomButton(rootView, connectButton);
    }

    /**
     * Static, so one instance is shared by all InputPasswordFragment instances and outlives any
     * single one. Any instance's onDestroy clears it.
     */
    public static com.androidwiimusdk.library.smartlinkver2.SmartLinkManager smartLinkManager = null;

    @Override
    public void onDestroy() {
        // Undoes the Observer registration made in onCreate.
        org.teleal.cling.android.DeviceStatusNotifier.getInstance().deleteObserver(this);
        org.teleal.cling.android.DeviceStatusNotifier.getInstance().deleteObserver(this);
        {
            // Calls release() on the shared manager and clears it, so the next initViews starts from a
            // fresh one.
            if (smartLinkManager != null) {
                smartLinkManager.release();
                smartLinkManager = null;
            }
        }

        super.onDestroy();
    }

    public void bindListeners() {
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Read after the keyboard is hidden. An empty string opens the confirmation dialog
                // below instead of moving on.
                final String password = passwordInput.getText().toString();

                if (TextUtils.isEmpty(password)) {
                    // The dialog needs an Activity context, so a detached fragment just returns.
                    if (getActivity() == null) {
                        return;
                    }
                    // 初始化Dialog
                    final CustomDialog dialog = new CustomDialog(getActivity(),
                            R.style.CustomDialog);
                    dialog.show();
                    dialog.titleView.setSingleLine(false);
                    /**
                     *To be sure if there is a password set in the Wi-Fi network to be connected with
                     * To be sure if there is a password set in the Wi-Fi network to be connected with
                     */
                    dialog.setTitle(StringResources.getLocalizedString(WAApplication.instance, 0, "adddevice_To_be_sure_if_there_is_a_password_set_in_the_Wi_Fi_network"));
                    dialog.setMessage("");
                    dialog.setLeftText(StringResources.getString("adddevice_No"));
                    dialog.setRightText(StringResources.getString("adddevice_Yes"));
                    dialog.setButtonsVisible(true);
                    // Taps outside the dialog do nothing, so the user must pick No or Yes.
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.setListener(new CustomDialog.DialogListener() {

                        @Override
                        public void onLeftClick() {
                            // No means the network has no password. The empty password is saved
                            // for the SSID and passed on, and the flow goes to the WPS step.
                            dialog.dismiss();
                            if (wifiSsid != null) {
                                wifiPasswordStore
                                        .savePassword(wifiSsid, password);
                            }
                            ((LinkDeviceAddActivity) getActivity()).setPassword(password);
                            ((LinkDeviceAddActivity) getActivity()).showStep(
                                    LinkDeviceAddActivity.LinkStep.LINK_STEP_WPS);

                        }

                        @Override
                        public void onRightClick() {
                            // Yes means a password is needed, so the user goes back to the field
                            // with the keyboard reopened.
                            dialog.dismiss();
                            // showKeyboard
                            showKeyboard();
                        }

                    });

                } else {
                    // Same path as the dialog's No button. The password is saved per SSID, then
                    // setPassword runs before showStep so the value is in place when the WPS step
                    // is shown.
                    if (wifiSsid != null) {
                        wifiPasswordStore.savePassword(wifiSsid, password);
                    }
                    ((LinkDeviceAddActivity) getActivity()).setPassword(password);
                    ((LinkDeviceAddActivity) getActivity()).showStep(
                            LinkDeviceAddActivity.LinkStep.LINK_STEP_WPS);
                }
            }
        });

        if (passwordToggle != null) {
            // Switches between visible and masked text. Focus is then restored, and the cursor
            // goes back to the end, e.g. position 5 for a 5-character password.
            passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hideKeyboard();
                    if (isChecked) {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    passwordInput.requestFocus();
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
            });
        }
    }

    public void initLayout() {
        // Matches the masking to the toggle's checked state, which may have been restored, before
        // the theme is applied.
        syncInputType();
        applyTheme();
    }

    public void applyTheme() {
        // The shared btn_background is wrapped and tinted with the theme's normal and pressed
        // colors. If no color state list is created, the untinted wrapped drawable is used.
        applyPageTheme(rootView);


        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable tintedDrawable = StringResources.wrapDrawable(drawable);
        ColorStateList colorS = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
        if(colorS!=null)
            tintedDrawable = StringResources.tintDrawable(tintedDrawable, colorS);

        if (drawable!=null && connectButton!=null) {
            connectButton.setBackground(tintedDrawable);
            connectButton.setTextColor(ThemeColors.buttonTextColor);
        }

        // Labels are optional in the layout; each one found gets its text and the theme text
        // color.
        TextView titleWifi= (TextView)rootView.findViewById(R.id.vtxt_wifi);
        if(titleWifi!=null)
        {
            titleWifi.setText(StringResources.getString("adddevice_Wi_Fi_"));
            titleWifi.setTextColor(ThemeColors.textColor);
        }

        TextView titleLable= (TextView)rootView.findViewById(R.id.vtxt_pass);
        if(titleLable!=null)
        {
            titleLable.setText(StringResources.getString("adddevice_Password_"));
            titleLable.setTextColor(ThemeColors.textColor);
        }

        if(tipText!=null)
        {
            if(!DeviceFlags.customTipColor){

            }
            tipText.setTextColor(ThemeColors.textColor);
        }

        if(wifiNameText!=null)
        {
            // Any compound drawables from the layout are removed, leaving plain text in the theme
            // color.
            wifiNameText.setCompoundDrawables(null,null,null,null);
            wifiNameText.setTextColor(ThemeColors.textColor);
        }

        if(passwordInput!=null)
        {
            passwordInput.setCompoundDrawables(null,null,null,null);
            passwordInput.setTextColor(ThemeColors.textColor);
        }

        // The show-password icon is tinted with the theme text color so it matches the labels.
        Drawable dr2= WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_pwd_shower_ggmm);
        dr2 = StringResources.wrapDrawable(dr2);
        int colorToggle=ThemeColors.textColor;
        dr2 = StringResources.tintDrawableColor(dr2, colorToggle);

        if(passwordToggle!=null && dr2!=null)
            passwordToggle.setBackground(dr2);



        if(DeviceFlags.dropModeFlow)
        {
            tipText.setTextColor(ThemeColors.textColor);
        }

    }



    @Override
    public void onBackStep() {
        super.onBackStep();
    }

    /**
     * Picks the next step from static flags in priority order. The search flow comes first, then
     * the device-mode flow (its drop-mode variant when DeviceFlags.dropModeFlow is set), then the 2.4
     * GHz step when AppConfig.show2p4gStep is set; otherwise the Activity is finished.
     */
    @Override
    public void onNextStep() {
        super.onNextStep();

        if (getActivity() != null) {
            if (LinkDeviceAddActivity.isSearchFlow) {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICES_SEARCH);
            } else if (LinkDeviceAddActivity.isDeviceModeFlow) {
                if (!DeviceFlags.dropModeFlow) {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICE_MODE);
                } else {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_DEVICE_DROP_MODE);
                }
            } else {
                if (!AppConfig.show2p4gStep) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_2P4G);
                }
            }
        }

    }

    /**
     * Needs an attached fragment, because getActivity() is dereferenced before any check. The
     * listeners on this page call it while the page is visible.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null & imm.isActive()) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focuses the field and toggles the input method at once, then posts ShowKeyboardRunnable 200
     * ms later to show the keyboard for passwordInput.
     */
    protected void showKeyboard() {
        if (passwordInput != null) {

            passwordInput.setFocusableInTouchMode(true);
            passwordInput.requestFocus();
            if (passwordInput.requestFocus()) {
                Log.d("master tvs", "FragEasyLinkNewInputPwd --> showInputMethod(): ");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // Show the keyboard after a short delay so it comes up reliably
                new Handler().postDelayed(ShowKeyboardRunnable.create(this, imm), 200);
            }
        }
    }

    /**
     * Needed to implement Observer; notifications from the registered object are ignored.
     */
    @Override
    public synchronized void update(Observable arg0, Object arg1) {
    }

    /**
     * Uses the same two input types as the toggle listener: checked gives visible password text,
     * unchecked gives masked text.
     */
    private void syncInputType() {
        if (passwordToggle.isChecked()) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
