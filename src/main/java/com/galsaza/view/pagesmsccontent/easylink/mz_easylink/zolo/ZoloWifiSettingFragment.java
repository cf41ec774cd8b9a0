/*
 * Guides the user through joining the speaker's own Wi-Fi hotspot, then, after Next, polls the
 * device at the hotspot address (the setting speaker.setup.address, 10.10.10.254 by default)
 * until it reports a name, SSID and UUID. onCreateView builds and styles the page. onResume
 * switches the main button from opening Wi-Fi settings to Next once the phone is on the device
 * hotspot. onNextClicked starts a loop: timeoutTask counts down the
 * time budget and sends the retry message, and the handler makes the status request, reposting
 * timeoutTask after each incomplete or failed answer. A complete answer stores the device in the
 * application and the hosting activity and moves the activity to the network-connect step; running
 * out of time shows a toast instead.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.api.DeviceProperties;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.LinkBaseFragment;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

public class ZoloWifiSettingFragment extends LinkBaseFragment {

  private View rootView = null;
  private Button settingsButton = null;
  private RelativeLayout contentLayout;
  private ImageView networkStatusImg;
  private ImageView firstImg;
  private ImageView secondImg;
  private TextView wifiHint2Text;
  private TextView cancelText;

  TextView wifiHintText;

  int[] resIds = null;
  String[] labels = null;
  String[] hints = null;

  private boolean finished = false;//在发现设备的时候判断是否结束设备发现
  private int timeoutMs = 30000;//超时时间
  private int intervalMs = 2000;//间隔时长
  /**
   * This is the message code the handler answers to; timeoutTask sends it to trigger one status
   * request.
   */
  private final int retryWhat = -1;

  /**
   * The handler runs on the main thread, so its callbacks can touch views and the activity. Each
   * retryWhat message makes exactly one status request.
   */
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {

      // Messages that arrive after the fragment is detached are dropped. This also ends the
      // polling loop, because nothing reposts timeoutTask.
      if (msg.what == retryWhat && getActivity() != null && isAdded()) {
        AlexaLogger.log("DIRECT-LINK", "直连requestDeviceProperty");
        DeviceProperties.getStatusExProperty(LinkDeviceAddActivity.setupAddress(), new DeviceProperties.PropertyCallback() {
          @Override
          public void onSuccess(String ip, DeviceStatus status) {
            if (getActivity() == null || !isAdded()) return;
            // An answer that arrives after success or timeout is ignored, so only the first
            // complete answer moves the flow on.
            if (timeoutMs > 0 && !finished) {
              // All three fields must be non-empty. A partial status, such as one still missing
              // upnpUuid, counts as not ready and schedules another round.
              if (status != null && !StringUtils.isEmpty(status.deviceName) &&
                  !StringUtils.isEmpty(status.ssid) && !StringUtils.isEmpty(status.upnpUuid)) {

                AlexaLogger.log("DIRECT-LINK", "direct getStatusEx Success "
                    + "name:" + status.deviceName
                    + "ssid:" + status.ssid
                    + "upnpuuid:" + status.upnpUuid);
                // Setting finished and removing any pending timeoutTask stops further rounds
                // before the step changes.
                finished = true;
                handler.removeCallbacks(timeoutTask);
                // The device record uses the hotspot address and replaces the record that
                // onResume created.
                DeviceItem device = new DeviceItem();
                device.devStatus = status;
                device.name = status.deviceName;
                device.ssid = status.ssid;
                device.uuid = status.upnpUuid;
                device.ip = LinkDeviceAddActivity.setupAddress();
                LinkDeviceAddActivity.linkUuid = status.upnpUuid;
                WAApplication.instance.linkDevice = device;
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.LinkStep.LINK_SET_CONNECT_NETWORK);
              } else {
                // Incomplete answers do not retry directly. They go back through timeoutTask,
                // which charges intervalMs against the budget before the next request.
                handler.postDelayed(timeoutTask, intervalMs);
              }
            }
          }

          @Override
          public void onFailure(Throwable error) {
            AlexaLogger.log("DIRECT-LINK", "direct getStatusEx Failed:" + error.toString());
            // Failures follow the same path as incomplete answers, so an unreachable device still
            // uses up the budget and ends in the timeout toast.
            handler.postDelayed(timeoutTask, intervalMs);
          }

        });
      }
    }
  };

  /**
   * Each run charges one interval against the budget. Starting from 30000 with 2000 per run, runs
   * 1 to 14 leave 28000 down to 2000 and each sends one request. Run 15 reaches 0 and gives up, so
   * at most 14 requests are made over roughly 30 seconds plus the requests' own time.
   */
  Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      if (getActivity() == null || !isAdded()) return;
      timeoutMs = timeoutMs - intervalMs;
      AlexaLogger.log("DIRECT-LINK", "TIME_OUT=" + timeoutMs);
      if (timeoutMs <= 0) {
        //未获取到数据
        AlexaLogger.log("DIRECT-LINK", "直连getStatusEx接口获取不到数据");
        // Setting finished makes any answer still in flight a no-op. The progress dialog is closed
        // before the toast tells the user the link was lost.
        finished = true;
        WAApplication.instance.showProgressDialog(getActivity(), false, null);
        String strTitle = StringResources.getString("adddevice_Connect_lost_Please_go_to_Wi_Fi_setting_to_reconnect_");
        WAApplication.instance.showToast(getActivity(), true, strTitle);
        handler.removeCallbacks(this);
      } else {
        if (!finished) {//搜索未结束
          AlexaLogger.log("DIRECT-LINK", "走新路径");
          handler.sendEmptyMessage(retryWhat);
        }
      }
    }
  };

  public ZoloWifiSettingFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // rootView is inflated once per fragment instance and reused when the view is recreated. The
    // lookups, listeners and styling below still run every time.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.frag_link_dev_wifi_setting_new_ggmm, null);
    }
    initViews();
    bindListeners();
    refreshUi();
    // The back control is hidden by default and shown again only in the zolo style.
    setBackVisible(rootView, false);
    initPageView(rootView);
    if (DeviceFlags.zoloStyle)
      setBackVisible(rootView, true);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // This check runs on every resume. Returning from the system Wi-Fi settings while joined to
    // the device hotspot turns the main button into Next, replacing the settings listener bound in
    // bindListeners.
    if (WifiUtils.isDeviceApConnected()) {
      setLeftVisible(rootView, false);
      setRightVisible(rootView, false);
      settingsButton.setVisibility(View.VISIBLE);
      settingsButton.setText(StringResources.getString("adddevice_Next"));
      settingsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onNextClicked();
        }
      });

      // A fresh link device is seeded from the hotspot. Its address comes from the access-point
      // lookup, and its name and SSID both come from the current SSID with the surrounding quotes
      // removed. These values are also copied into the activity's static link fields.
      WAApplication.instance.linkDevice = new DeviceItem();
      String deviceAPIPAddress = DeviceNameUtils.getApIpAddress(getActivity());
      WAApplication.instance.linkDevice.ip = deviceAPIPAddress;
      String newDeviceName = WAApplication.stripQuotes(WifiUtils.getWifiInfo().getSSID());
      WAApplication.instance.linkDevice.ssid = newDeviceName;
      WAApplication.instance.linkDevice.name = newDeviceName;
      LinkDeviceAddActivity.linkSsid = newDeviceName;
      LinkDeviceAddActivity.linkDeviceName = newDeviceName;

    } else {
      setMoreVisible(rootView, false);
      settingsButton.setVisibility(View.VISIBLE);
    }

  }

  /**
   * The phone's current SSID, when it reports one, is recorded as the application's network; the
   * views are looked up whether or not it does.
   */
  public void initViews() {
    WifiInfo wInfo = WifiUtils.getWifiInfo();
    if (wInfo != null) {
      String wifiName = wInfo.getSSID();
      if (wifiName != null) {
        String dstName = WifiUtils.formatSsid(wifiName);
        // The formatted SSID is recorded as the application's current network whenever formatting
        // yields one.
        if (dstName != null) WAApplication.instance.currentSsid = dstName;
      }
    }

    settingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);

    firstImg = (ImageView) rootView.findViewById(R.id.img1);
    secondImg = (ImageView) rootView.findViewById(R.id.img2);
    wifiHint2Text = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_2);
    contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
    cancelText = (TextView) rootView.findViewById(R.id.cancel_all);

    networkStatusImg = (ImageView) rootView.findViewById(R.id.img_network_status);
    networkStatusImg.setImageResource(R.drawable.deviceaddflow_directlyconnecttips_002_an);

    wifiHintText = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_1);
    cancelText.setText(StringResources.getString("adddevice_Cancel_setup"));

    settingsButton.setText(StringResources.getString("adddevice_Settings"));
    wifiHint2Text.setText(StringResources.getString("adddevice_Then__come_back_to_this_App_"));

    String sourceString;

    sourceString = String.format(StringResources.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"),
        StringResources.getString("Device_name_header"));

    wifiHintText.setText(Html.fromHtml(sourceString));

    String strCoverText = StringResources.getString("adddevice_Alternate_Way_to_Setup");
    setPageTitle(rootView, strCoverText.toUpperCase());
    setMoreVisible(rootView, false);

    // This title replaces the upper-cased one set just above; in the zolo style applyZoloStyle
    // later replaces it again.
    String strTitle = StringResources.getString("Direct-connection mode");
    setPageTitle(rootView, strTitle);
  }

  public void bindListeners() {
    // The main button first opens the system Wi-Fi settings so the user can join the device
    // hotspot. onResume may later rebind it to Next.
    settingsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
      }
    });
    // The cancel action is bound only when the layout has the cancel view.
    if (cancelText != null) {
      cancelText.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          cancelSetup();
        }
      });
    }
  }

  public void refreshUi() {
    applyZoloStyle();
  }

  /**
   * Styling uses the theme colours. The button background is the shared button drawable, wrapped
   * and tinted with a normal/pressed colour list so that pressing changes its colour. The
   * showImgHint and zoloStyle branches are exclusive, and showImgHint takes precedence.
   */
  private void applyZoloStyle() {
    applyPageStyle(rootView);

    // This local lookup shadows the field, so the hint text is set again here from the same string
    // resource.
    TextView wifiHintText = (TextView) rootView.findViewById(R.id.txt_dev_setting_wifi_1);
    if (wifiHintText != null) {
      wifiHintText.setTextColor(ThemeColors.normalTextColor);
      wifiHintText.setText(Html.fromHtml(String.format(StringResources.getString("adddevice_Go_to_your_iPhone_s_Wi_Fi_settings_and_select_the_Wi_Fi_starting_with____XXXX_to_connect_"),
          StringResources.getString("Device_name_header"))));
    }
    if (wifiHint2Text != null) {
      wifiHint2Text.setTextColor(ThemeColors.normalTextColor);
    }

    Drawable drawableNormal = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
    Drawable drawablePress = StringResources.wrapDrawable(drawableNormal);
    ColorStateList drawableColor = StringResources.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
    if (drawableColor != null) {
      drawablePress = StringResources.tintDrawable(drawablePress, drawableColor);
    }
    if (drawableNormal != null && settingsButton != null) {
      settingsButton.setBackground(drawablePress);
      settingsButton.setTextColor(ThemeColors.buttonTextColor);
    }

    Drawable icon = StringResources.getDrawableByName(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
    if (firstImg != null && icon != null) {
      firstImg.setImageDrawable((StringResources.tintDrawableColor(WAApplication.instance, icon, ThemeColors.iconTintColor)));
    }
    Drawable icon3 = StringResources.getDrawableByName(WAApplication.instance, 0, "devicemanage_devicerename_002_selected");
    if (secondImg != null && icon3 != null) {
      secondImg.setImageDrawable((StringResources.tintDrawableColor(WAApplication.instance, icon3, ThemeColors.iconTintColor)));
    }

    if (cancelText != null) {
      cancelText.setTextColor(ThemeColors.highlightTextColor);
    }
    if (DeviceFlags.showImgHint) {
      TextView extraText = (TextView) rootView.findViewById(R.id.txt_dev_setting_img_hint);
      String extraTextString = StringResources.getString("then enter Password:\\n \\\"password808\\\"");

      if (extraText != null) {
        extraText.setText(extraTextString);
        extraText.setTextColor(ThemeColors.normalTextColor);
        if (DeviceFlags.hideImgHint || DeviceFlags.skipImgHint) extraText.setVisibility(View.GONE);
      }
    } else if (DeviceFlags.zoloStyle) {
      String strCoverText = StringResources.getString("adddevice_Alternate_Way_to_Setup");
      setPageTitle(rootView, strCoverText);
      settingsButton.setText(StringResources.getString("adddevice_Alternate_Way_to_Setup"));
      // Dip values are converted to pixels, with 0.5 added for rounding. For example, 30 at
      // density 2.0 gives 60.5, truncated to 60 px; at density 1.5 it gives 45.5, truncated to 45
      // px.
      contentLayout.setPadding(0, (int) (30 * WAApplication.instance.getResources().getDisplayMetrics().density + 0.5f), 0, 0);
      networkStatusImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
      cancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
      settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
      wifiHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

      // zoloModel 1 selects the halo2 picture and its matching hint string; any other value uses
      // the default pair.
      if (LinkDeviceAddActivity.zoloModel == 1) {
        wifiHintText.setText(StringResources.getString("zolo_In_your_Wi_Fi_settings_select__Zolo_Halo__XXXX_"));
        Drawable icon2 = StringResources.getDrawableByName(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_002_an_halo2");
        networkStatusImg.setImageDrawable(icon2);
      } else {
        wifiHintText.setText(StringResources.getString("zolo_In_your_Wi_Fi_settings_select__Zolo_Halo_XXXX_"));
        Drawable icon2 = StringResources.getDrawableByName(WAApplication.instance, 0, "deviceaddflow_directlyconnecttips_002_an");
        networkStatusImg.setImageDrawable(icon2);
      }

      // In this style the first image gets wrap-content size, a 20 dip left margin and a different
      // drawable, while the second image and the second hint are removed from the layout.
      if (firstImg != null) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins((int) (20 * WAApplication.instance.getResources().getDisplayMetrics().density + 0.5f), 0, 0, 0);
        firstImg.setLayoutParams(layoutParams);
        firstImg.setImageResource(R.drawable.deviceaddflow_passwordinput_001_an);
      }
      if (secondImg != null) {
        secondImg.setVisibility(View.GONE);
      }
      if (wifiHint2Text != null) {
        wifiHint2Text.setVisibility(View.GONE);
      }

      // The existing layout params are edited in place to push the status picture 40 dip down,
      // which is 80 px at density 2.0.
      RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) networkStatusImg.getLayoutParams();
      p.setMargins(0, (int) (40 * getResources().getDisplayMetrics().density + 0.5f), 0, 0);
      networkStatusImg.setLayoutParams(p);
    }
  }

  /**
   * 操作过程中失败
   */
  @Override
  public void onLinkFailed() {
    super.onLinkFailed();
    // In the zolo style, or when the app config asks for it, a failure returns to the previous
    // page. Otherwise the hosting LinkDeviceAddActivity shows its failure step, which requires the
    // fragment to be attached to that activity.
    if (DeviceFlags.zoloStyle && getActivity() != null) {
      getActivity().getSupportFragmentManager().popBackStack();
    } else {
      if (AppConfig.popOnLinkFailed && getActivity() != null) {
        getActivity().getSupportFragmentManager().popBackStack();
      } else {
        ((LinkDeviceAddActivity) (getActivity())).switchStep(LinkDeviceAddActivity.LinkStep.LINK_FAILED);
      }
    }
  }

  @Override
  public void onNextClicked() {
    super.onNextClicked();
    WAApplication.instance.showProgressDialog(getActivity(), true, StringResources.getString("adddevice_Please_wait"));
    // The budget and the end flag are reset on each press. The first status request comes only
    // after one interval, through timeoutTask.
    timeoutMs = 30000;
    finished = false;
    handler.postDelayed(timeoutTask, intervalMs);
  }

  @Override
  protected boolean isStepSkipped() {
    // This step is always shown.
    return false;
  }

  @Override
  public void onDestroyView() {
    // Closing the progress dialog here covers a view torn down mid-poll. Once the fragment is
    // detached, the polling callbacks return early and would never close it.
    WAApplication.instance.showProgressDialog(getActivity(), false, null);
    super.onDestroyView();
  }

}
