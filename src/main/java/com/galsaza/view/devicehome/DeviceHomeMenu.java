/*
 * Builds a bottom popup menu of device settings and, inside that popup, runs a sleep timer for the
 * current device. DeviceHomeMenu turns a localized string array into DeviceMenuItem entries, one
 * per array position, and its setters show or hide some of them. showMenu passes the visible
 * entries to OptionsPopup and routes the picked entry's type either to an activity launch or, for
 * Bluetooth, to a chain of asynchronous status, server-start and history requests. Each time
 * OptionsPopup is shown it asks the device for a timer value in seconds and starts a local
 * countdown. Range-bar or switch input sends a new value and restarts that countdown, and
 * dismissing the popup cancels it.
 */
package com.galsaza.view.devicehome;

import static com.galsaza.model.DeviceMenuItem.ABOUT;
import static com.galsaza.model.DeviceMenuItem.ALARM;
import static com.galsaza.model.DeviceMenuItem.ALARM_TIME;
import static com.galsaza.model.DeviceMenuItem.ALEXA;
import static com.galsaza.model.DeviceMenuItem.ALIAS;
import static com.galsaza.model.DeviceMenuItem.BASS_TREBLE;
import static com.galsaza.model.DeviceMenuItem.BLUETOOTH;
import static com.galsaza.model.DeviceMenuItem.CHANGE_COLOR;
import static com.galsaza.model.DeviceMenuItem.CONTENT;
import static com.galsaza.model.DeviceMenuItem.NONE;
import static com.galsaza.model.DeviceMenuItem.NO_ICON;
import static com.galsaza.model.DeviceMenuItem.RESERVED;
import static com.galsaza.model.DeviceMenuItem.SHUTDOWN;
import static com.galsaza.model.DeviceMenuItem.WIFI_STRENGTH;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.StringResources;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.galsaza.GGMM.R;
import com.galsaza.api.DeviceProperties;
import com.galsaza.action.events.EventNotifier;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.adapter.ShutdownTimerAdapter;
import com.galsaza.adapter.timer.TimerHelper;
import com.galsaza.model.DeviceMenuItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.capability.CapabilityChecker;
import com.galsaza.model.capability.CapabilityInfo;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.alarm.AlarmSettingTimeActivity;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.BassTrebleActivity;
import com.galsaza.view.pagesdevcenter.ChangeColorActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.ShutdownDeviceActivity;
import com.galsaza.view.pagesdevcenter.WiFiStrengthActivity;
import com.galsaza.view.pagesdevconfig.AboutDeviceActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.BTSpeakersSettingActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.constants.BtConstants;
import com.galsaza.view.pagesdevconfig.bt_transmitter.controller.BtCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.controller.BtTransmitterController;
import com.galsaza.view.pagesdevconfig.bt_transmitter.controller.BtTransmitterControllerImpl;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BtStatus;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.wiimu.util.WiimuLogger;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * An instance builds its item list once, in the constructor. The setters change that list in
 * place, and the changes appear on screen at the next showMenu, because the popup filters the list
 * again each time.
 */
public class DeviceHomeMenu {
	/**
	 * Each instance and its callbacks use the context passed to its own constructor. Many calls
	 * cast it to Activity, so it must be an Activity.
	 */
	private Context					context				= null;
	/**
	 * One popup per menu. It is created in the constructor and reused on every showMenu.
	 */
	public OptionsPopup 					optionsPopup 		= null;
	/**
	 * For entries that come from the string array, the list index equals the array position. The
	 * type constants are compared against that position, which is why the setters use them as
	 * indexes. A Bluetooth entry, when one is added, sits after all array entries.
	 */
	private List<DeviceMenuItem>			items				= new ArrayList<DeviceMenuItem>();
	/**
	 * Keys of the localized menu titles. When the lookup returns null, the item list stays empty
	 * and the popup shows no entries.
	 */
	private String[]						optionKeys;
	/**
	 * A Handler built with no argument binds to the Looper of the thread that constructs this
	 * menu. Bluetooth status failures are posted to it, so their UI calls run on that thread.
	 */
	private Handler							handler				= new Handler();
	private Resources						resources			= WAApplication.instance.getResources();
	/**
	 * Set to true only when AppConfig.aliasFromOption routes the alias page through the option
	 * extra. No shown code sets it back to false.
	 */
	public boolean							fromOption			= false;
	/**
	 * Device given to the constructor. Only the content page reads it. The other pages and the
	 * Bluetooth chain read WAApplication.instance.currentDevice.
	 */
	private DeviceItem deviceItem;
	
	/**
	 * Callback that receives a minute count. OptionsPopup registers an instance on the adapter as
	 * its shutdown listener and forwards the value to setSleepTimer.
	 */
	public interface TimerSelectListener {
		void onTimerSelected(int mins);
	}

	/**
	 * initItems runs before the popup is built. The Bluetooth check inside it dereferences
	 * currentDevice.properties whenever the title array exists, so a current device must already
	 * be set.
	 */
	public DeviceHomeMenu(android.content.Context context, DeviceItem item) {
		this.context = context;
		deviceItem = item;
		initItems();
		optionsPopup = new OptionsPopup(this.context);

		resources = WAApplication.instance.getResources();
	}

	/**
	 * Each array position becomes one item. Its visibility, enabled flag, type and icon are chosen
	 * by matching the position against the type constants. A position that matches no constant
	 * becomes a hidden, disabled NONE entry that the click handler ignores.
	 */
	private void initItems() {

		optionKeys = StringResources.getStringArray(
				 "devicemanage_devicehome_setting_ggmm");
		if (optionKeys != null) {
			for (int i = 0; i < optionKeys.length; i++) {
				DeviceMenuItem ditem = new DeviceMenuItem();
				// The stored key is resolved a second time, so the visible title is the localized
				// value of that key.
				ditem.title = StringResources.getString(optionKeys[i]);

				if (i == ALIAS) {
					ditem.visible = true;
					ditem.enabled = true;
					ditem.type = ALIAS;
					ditem.iconRes = R.drawable.devicemanage_devicehome_001_an;
				} else if (i == CHANGE_COLOR) {
					ditem.visible = false;
					ditem.enabled = true;
					ditem.type = CHANGE_COLOR;
					ditem.iconRes = R.drawable.devicemanage_devicehome_changecolor_wisound;
				} else if (i == ABOUT) {
					ditem.visible = true;
					ditem.enabled = true;
					ditem.type = ABOUT;
					ditem.iconRes = R.drawable.devicemanage_devicehome_002_an;
				} else if (i == CONTENT) {
					// Only this entry depends on configuration at build time. When it is hidden it
					// is also disabled.
					if (AppConfig.hideContentItem) {
						ditem.visible = false;
						ditem.enabled = false;
					} else {
						ditem.visible = true;
						ditem.enabled = true;
					}
					ditem.type = CONTENT;
					ditem.iconRes = R.drawable.devicemanage_devicehome_004_an;
				} else if (i == ALARM) {
					ditem.visible = false;
					ditem.enabled = true;
					ditem.type = ALARM;
					ditem.iconRes = R.drawable.devicemanage_devicehome_003_an;
				} else if (i == ALARM_TIME) {
					ditem.visible = false;
					ditem.enabled = true;
					ditem.type = ALARM_TIME;
					ditem.iconRes = R.drawable.devicemanage_devicehome_006;
				}else if(i == NO_ICON){
					ditem.visible = false;
					ditem.enabled = true;
					ditem.type = NO_ICON;
				}
				else if (i == SHUTDOWN) {
					ditem.visible = true;
					ditem.enabled = true;
					ditem.type = SHUTDOWN;
					ditem.iconRes = R.drawable.devicemanage_devicehome_005_an;
				} else if (i == RESERVED) {
					ditem.visible = false;
					ditem.enabled = true;
					ditem.iconRes = R.drawable.devicemanage_devicehome_008_an_new;
					ditem.type = RESERVED;
				} else if (i == BASS_TREBLE) {
					ditem.visible = true;
					ditem.enabled = false;
					ditem.iconRes = R.drawable.devicemanage_devicehome_bass_treble;
					ditem.type = BASS_TREBLE;
				} else if (i == WIFI_STRENGTH) {
					ditem.visible = true;
					ditem.enabled = true;
					ditem.iconRes = R.drawable.devicemanage_devicehome_wifi_strength;
					ditem.type = WIFI_STRENGTH;
				} else if (i == ALEXA) {
					ditem.visible = false;
					ditem.enabled = true;
					ditem.iconRes = R.drawable.icon_alexa_setting;
					ditem.type = ALEXA;
				} else {
					ditem.visible = false;
					ditem.enabled = false;
					ditem.type = NONE;
					ditem.iconRes = 0;
				}
				items.add(ditem);
			}

			// The Bluetooth entry gets index optionKeys.length. No setter touches it, so it stays
			// visible whenever the capability check passes at construction.
			if (hasBluetoothCapability()) {
				DeviceMenuItem ditem = new DeviceMenuItem();
				ditem.title = StringResources.getString("devicelist_Bluetooth_Setting");
				ditem.visible = true;
				ditem.enabled = true;
				ditem.iconRes = R.drawable.devicemanage_devicehome_010;
				ditem.type = BLUETOOTH;
				items.add(ditem);
			}
		}
	}

	/**
	 * The bounds check covers a string array too short to reach the ALEXA position. This flag
	 * controls visibility only, not enabled.
	 */
	public void setAlexaEnabled(boolean enabled) {
		if (ALEXA < items.size()) {
			items.get(ALEXA).visible = enabled;
		}
	}

	/**
	 * Checks capability 17 against the current device's vendor and product ids. currentDevice must
	 * be non-null here.
	 */
	private boolean hasBluetoothCapability() {
		int vendorId = WAApplication.instance.currentDevice.properties.vendorId;
		int productId = WAApplication.instance.currentDevice.properties.productId;
		CapabilityInfo info = new CapabilityInfo(vendorId, productId);
		return CapabilityChecker.supports(info, 17);
	}

	/**
	 * Same bounds-checked visibility toggle as setAlexaEnabled, for the ALARM position.
	 */
	public void setAlarmEnabled(boolean enabled) {
		if (ALARM < items.size()) {
			items.get(ALARM).visible = enabled;
		}
	}
	
	public void setAlarmTimeEnabled(boolean enabled) {
		if (ALARM_TIME < items.size()) {
			items.get(ALARM_TIME).visible = enabled;
		}
	}

	/**
	 * The configuration override wins. When hideShutdownItem is set, a true argument still hides
	 * the entry.
	 */
	public void setShutdownEnabled(boolean enabled) {
		if (AppConfig.hideShutdownItem) enabled = false;
		
		if (SHUTDOWN < items.size()) {
			items.get(SHUTDOWN).visible = enabled;
		}
	}

	public void showMenu(View vParent) {
		showPopupAt(vParent);
	}

	/**
	 * Items are set before showing, so the filtered list exists when showAtLocation starts the
	 * timer refresh. The item listener is replaced on every call.
	 */
	protected void showPopupAt(View vParent) {
		optionsPopup.setItems(items);
		optionsPopup.showAtLocation(vParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		optionsPopup.setItemListener(new OptionsPopup.ItemSelectListener() {
			@Override
			public void onItemSelected(int selectItem, List<DeviceMenuItem> items) {
				// selectItem indexes the filtered, visible-only list the popup passes in, not
				// this.items. For example, if the first array entry is hidden, index 0 here is the
				// second array entry.
				DeviceMenuItem ditem = items.get(selectItem);
				if (ditem.type != NONE) {
					if (ditem.type == ALIAS) {
						openAliasSettings();
					}
					else if (ditem.type == CHANGE_COLOR) {
						openChangeColor();
					}else if (ditem.type == ABOUT) {	
						openAboutDevice();
					} else if (ditem.type == CONTENT) {
						openDeviceContent();
					}else if(ditem.type == ALARM){
						openAlarmMain();
					}
					else if (ditem.type == ALARM_TIME) {
						openAlarmTime();
					}
					else if(ditem.type == RESERVED){
						// no page for this entry
					}else if(ditem.type == WIFI_STRENGTH){
						openWifiStrength();
					}else if(ditem.type == BASS_TREBLE){
						if(ditem.enabled) openBassTreble();
					}else if (ditem.type == SHUTDOWN) {
						openShutdown();
					}else if(ditem.type == BLUETOOTH){
						openBluetoothSettings();
					}
					else if (ditem.type == ALEXA) {
						openAlexaSettings();
					}
				}
				// Bluetooth keeps the popup open while its asynchronous chain runs.
				// openBluetoothHistory dismisses it once history arrives; on failure it stays
				// open.
				if (ditem.type != BLUETOOTH) {
					dismissPopup();
				}
			}
		});
	}

	private void dismissPopup() {
		if (optionsPopup != null) {
			if (optionsPopup.isShowing()) {
				optionsPopup.dismiss();
			}
		}
	}

	private void openAlarmMain(){
		context.startActivity(new Intent(context,AlarmSettingMainActivity.class));
	}
	
	private void openAlarmTime(){
		context.startActivity(new Intent(context, AlarmSettingTimeActivity.class));
	}

	private void openAliasSettings() {
		// With the option on, the activity also receives fromOption=true as an extra. Otherwise it
		// gets no extra.
		if (AppConfig.aliasFromOption) {
			fromOption = true;
			Intent intent = new Intent(context,	AliasSettingActivity.class);
			intent.putExtra("fromOption", fromOption);
			context.startActivity(intent);
		}
		else {
			context.startActivity(new Intent(context,	AliasSettingActivity.class));
		}
	}
	
	private void openChangeColor() {
		context.startActivity(new Intent(context, ChangeColorActivity.class));
	}
	
	private void openAboutDevice() {
		context.startActivity(new Intent(context, AboutDeviceActivity.class));
	}
	
	private void openDeviceContent() {
		Intent intent = new Intent(context, DeviceContentActivity.class);
		// Uses the uuid of the device given to the constructor, which can differ from the app-wide
		// current device.
		intent.putExtra("uuid", deviceItem.uuid);
		context.startActivity(intent);
	}
	
	/**
	 * Starts the chain: query status, start the server if the status code says it is not running,
	 * query history, then open the Bluetooth speakers page. The waiting indicator turned on here
	 * is cleared on every failure branch and on history success.
	 */
	public void openBluetoothSettings() {
		final DeviceItem device = WAApplication.instance.currentDevice;
		if (device == null) {
			AlexaLogger.log("MUZO-UI", "device item = null");
			WAApplication.instance.showMessage((Activity) context, true,
					StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
			return;
		}
		final BtTransmitterController btController = new BtTransmitterControllerImpl();
		WAApplication.instance.setWaiting((Activity) context, true, 
				StringResources.getString("devicelist_Getting_Bluetooth_status"));
		btController.queryStatus(device, null, new BtCallback() {
			@Override
			public void onSuccess(Object obj) {
				if (obj == null) {
					AlexaLogger.log("MUZO-UI", "get bt status obj = null");
					WAApplication.instance.setWaiting((Activity) context, false, null);
					WAApplication.instance.showMessage((Activity) context, true,
							StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
				} else if (!(obj instanceof BtStatus)) {
					AlexaLogger.log("MUZO-UI", "!(obj instanceof BTStatus)");
					WAApplication.instance.setWaiting((Activity) context, false, null);
					WAApplication.instance.showMessage((Activity) context, true,
							StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
				} else {
					BtStatus btStatus = (BtStatus) obj;

					// These three codes lead to a server start before the history query. Any other
					// code shows the service-start message and goes straight to history.
					if (BtConstants.BtStatusCode.BT_START_FAILED.getCode() == btStatus.code
							|| BtConstants.BtStatusCode.BT_STOP.getCode() == btStatus.code 
							|| BtConstants.BtStatusCode.BT_SERVER_FAIL.getCode() == btStatus.code) {
						startBluetoothServer();
					} else {
						WAApplication.instance.showMessage((Activity) context, true,
								StringResources.getString("devicelist_Bluetooth_Service_Start"));
						openBluetoothHistory();
					}
				}
			}

			@Override
			public void onFailure(Object obj, Exception exception) {
				// Only this failure branch is posted to the handler. The success branch runs
				// directly on whatever thread the controller calls back on.
				handler.post(new Runnable() {
					@Override
					public void run() {
						AlexaLogger.log("MUZO-UI", "get_bt_status onFailure");
						WAApplication.instance.setWaiting((Activity) context, false, null);
						WAApplication.instance.showMessage((Activity) context, true,
								StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
					}
				});
			}
		});
	}

	/**
	 * Builds a status object with only its mode set and asks the controller to start the server.
	 * On success the chain moves on to the history query.
	 */
	private void startBluetoothServer() {
		BtTransmitterController btController = new BtTransmitterControllerImpl();
		final DeviceItem device = WAApplication.instance.currentDevice;
		if (device == null) {
			AlexaLogger.log("MUZO-UI", "startBTServer deviceitem = null");
			// The indicator is still on from openBluetoothSettings, so every early exit clears it
			// before showing the message.
			WAApplication.instance.setWaiting((Activity) context, false, null);
			WAApplication.instance.showMessage((Activity) context, true,
					StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
		}
		else {
			BtStatus btStatus = new BtStatus();
			btStatus.mode = 8;
			btController.startServer(device, btStatus, new BtCallback() {
				@Override
				public void onSuccess(Object obj) {
					AlexaLogger.log("MUZO-UI", "startBTServer start_bt_server onSuccess");
					openBluetoothHistory();
				}

				@Override
				public void onFailure(Object obj, Exception exception) {
					AlexaLogger.log("MUZO-UI", "startBTServer start_bt_server onFailure");
					WAApplication.instance.setWaiting((Activity) context, false, null);
					WAApplication.instance.showMessage((Activity) context, true,
							StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
				}
			});
		}
	}

	/**
	 * Last step of the chain. It opens the Bluetooth page only when the controller returns a
	 * non-null result.
	 */
	private void openBluetoothHistory() {
		BtTransmitterController btController = new BtTransmitterControllerImpl();
		final DeviceItem device = WAApplication.instance.currentDevice;
		if (device == null) {
			AlexaLogger.log("MUZO-UI", "getBTHistory deviceitem = null");
			WAApplication.instance.setWaiting((Activity) context, false, null);
			WAApplication.instance.showMessage((Activity) context, true,
					StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
		}
		else {
			btController.queryHistory(device, null, new BtCallback() {
				@Override
				public void onSuccess(Object obj) {
					// Cleared before inspecting the result, so the indicator goes away on both
					// success branches.
					WAApplication.instance.setWaiting((Activity) context, false, null);
					if (obj == null) {
						AlexaLogger.log("MUZO-UI", "getBTHistory get_bt_history onSuccess obj == null");
						WAApplication.instance.showMessage((Activity) context, true,
								StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
					} else {
						// Calls the popup's own dismiss, which also stops the timer helper and the
						// countdown.
						optionsPopup.dismiss();
						List bthistory = (List) obj;
						// isHistory is true only for a non-empty list. The cast on the next extra
						// succeeds only if the returned list's class implements Serializable.
						boolean isHistory = (bthistory != null && bthistory.size() > 0);
						Intent btIntent = new Intent(context, BTSpeakersSettingActivity.class);
						btIntent.putExtra("bt history", isHistory);
						btIntent.putExtra("bt history array", (Serializable) bthistory);
						context.startActivity(btIntent);
					}
				}

				@Override
				public void onFailure(Object obj, Exception exception) {
					AlexaLogger.log("MUZO-UI", "getBTHistory get_bt_history onFailure");
					WAApplication.instance.setWaiting((Activity) context, false, null);
					WAApplication.instance.showMessage((Activity) context, true,
							StringResources.getString("devicelist_Getting_Bluetooth_status_failed"));
				}
			});
		}
	}

	private void openWifiStrength() {
		context.startActivity(new Intent(context, WiFiStrengthActivity.class));
	}

	private void openBassTreble() {
		context.startActivity(new Intent(context, BassTrebleActivity.class));
	}

	private void openShutdown() {
		 context.startActivity(new Intent(context, ShutdownDeviceActivity.class));
	}

	private void openAlexaSettings() {
		// This local variable shadows the field, so the app-wide current device is used. With no
		// current device the tap only closes the popup.
		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if (deviceItem != null) {
			Intent intent = new Intent(context, AlexaSettingsActivity.class);
			intent.putExtra("ip", deviceItem.ip);
			intent.putExtra("project", deviceItem.properties.project);
			context.startActivity(intent);
		}
	}

	/**
	 * A popup whose list has a device-name header and a back-row footer. Its adapter also carries
	 * the sleep-timer views, and the popup owns at most one running countdown.
	 */
	public static class OptionsPopup extends PopupWindow implements Observer {
		private Context							context				= null;
		private View							contentView			= null;
		private ListView						listView			= null;
		private View							cancelView			= null;
		private View							nameView			= null;
		TextView								titleView;
		protected Handler handler = new Handler();
		/**
		 * At most one countdown exists at a time. Each start path cancels and clears the previous
		 * one first.
		 */
		private SleepTimer countDownTimer = null;
		
		private ItemSelectListener				itemListener		= null;
		TimerHelper timerHelper;
		
		/**
		 * Writes each tick's text to the adapter's shutdown label on the handler thread, showing
		 * an empty label instead of "00:00".
		 */
		TimerHelper.TickListener tickListener =  new TimerHelper.TickListener(){
			@Override
			public void onTick(long totalMilliseconds, final String timeText, long interval) {
				final ShutdownTimerAdapter timerAdapter = currentAdapter();
				if (timerAdapter != null) {
					final TextView tv = timerAdapter.getShutdownTextView();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (tv != null) {
								if (timeText.equals("00:00")) {
									tv.setText("");
								} else {
									tv.setText(timeText);
								}
							}
						}});
				}
			}};
			
		/**
		 * Reads the label of the chosen bar position and keeps only its digits as minutes. If the
		 * label reads "15 min", value becomes "15", and setSleepTimer(15) sends 900 seconds.
		 */
		AlarmRangeBar.RangeListener rangeListener = new AlarmRangeBar.RangeListener() {
			@Override
			public void onRangeChanged(AlarmRangeBar rangeBar, int leftThumbIndex) {
				ShutdownTimerAdapter timerAdapter = currentAdapter();
				String minutes = timerAdapter.getBarTexts().get(leftThumbIndex);

				String value = "";
				for (int i = 0; i < minutes.length(); i++) {
					char chr = minutes.charAt(i);
					if (chr >= '0' && chr <= '9')
						value += String.valueOf(chr);
				}
				
				// set timer
				setSleepTimer(Integer.parseInt(value));
			}

			// Empty, so the timer is sent on every range change rather than on release.
			@Override
			public void onRangeReleased(AlarmRangeBar rangeBar, int leftThumbIndex) {

			}
		};

		TimerSelectListener indexListener = new TimerSelectListener() {
			@Override
			public void onTimerSelected(int mins) {
				setSleepTimer(mins);
			}
		};

		/**
		 * Views are built before listeners because bindListeners needs listView. The white
		 * background is replaced by the theme background when the custom theme is on.
		 */
		public OptionsPopup(Context context) {
			super(context);

			this.context = context;
			contentView = LayoutInflater.from(context).inflate(R.layout.dlg_song_options, null);
			setContentView(contentView);

			buildViews();
			bindListeners();

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setOutsideTouchable(false);
			setFocusable(true);
			setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
			setAnimationStyle(R.style.dlg_favorite_anim_style);
			
			if (DeviceFlags.useCustomTheme) {
				setBackgroundDrawable(new ColorDrawable(ThemeColors.backgroundColor));
			}
		}
		
		/**
		 * The timer is refreshed after the window is shown, so every show asks the device again.
		 */
		@Override
		public void showAtLocation(View vParent, int position, int x, int y) {
			super.showAtLocation(vParent, position, x, y);
			refreshTimer();
		}
		
		@Override
        public void dismiss() {
			releaseTimerHelper();
			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			super.dismiss();
        }
		
		/**
		 * Returns silently when there is no current device, capability 22 is off, or the device
		 * role is "slave". Otherwise it shows the waiting indicator and requests the timer value,
		 * and the callback clears the indicator.
		 */
		private void refreshTimer() {
			if (WAApplication.instance.currentDevice == null)
				return;
			
			int devPlatform = WAApplication.instance.currentDevice.properties.platformId;
			int devProject = WAApplication.instance.currentDevice.properties.moduleType;
			int devVendor = WAApplication.instance.currentDevice.properties.vendorId;
			// Uses the three-argument form of CapabilityInfo with vendor, module type and
			// platform, unlike the Bluetooth check.
			CapabilityInfo info = new CapabilityInfo(devVendor, devProject, devPlatform);
			boolean isSleepTimerEnabled = CapabilityChecker.isEnabled(info, 22);
			if (!isSleepTimerEnabled)
				return;
			
			String role = WAApplication.instance.currentDevice.role;
			if ("slave".equals(role)) {
				return; // sleep timer is not for subordinate devices.
			}

			WAApplication.instance.setWaiting((Activity) context, true, 
					StringResources.getString("devicelist_Please_wait"));
			DeviceProperties.requestCommand(WAApplication.instance.currentDevice, new DeviceProperties.StringCallback() {
				@Override
				public void onSuccess(final String response) {
					WAApplication.instance.setWaiting((Activity) context, false, null);
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								final ShutdownTimerAdapter timerAdapter = currentAdapter();
								if (timerAdapter != null) {
									int timer = 0;
									try {
										// The response is treated as seconds. "1800" gives
										// indexForMinutes(1800) = the position for 30 minutes, the
										// label "30:00", and a countdown of 1,800,000 ms ticking
										// every 1000 ms. A non-numeric response leaves the views
										// and countdown untouched.
										timer = Integer.parseInt(response.toString());
									}
									catch (NumberFormatException nfe) {
										return;
									}
									
									final int finalTime = timer;
									final TextView tv = timerAdapter.getShutdownTextView();
									final Switch swt = timerAdapter.getShutdownSwitch();
									final AlarmRangeBar rbTimer = timerAdapter.getShutdownRangeBar();
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (tv != null) {
												// Zero or less means no timer is running: the label
												// is cleared and any countdown is cancelled. The
												// switch and bar are left as they are.
												if (finalTime <= 0) {
													tv.setText("");
													
													if (countDownTimer != null) {
														countDownTimer.cancel();
														countDownTimer = null;
													}
												}
												else {
													if (rbTimer != null) {
														rbTimer.setThumbIndices(indexForMinutes(finalTime));
													}
													tv.setText(formatTime(finalTime));
													if (swt != null) {
														swt.setChecked(true);
													}
												}
											}
										}});
									
									// This replacement runs before the posted view update above,
									// so the new countdown is already running when the label is
									// first set.
									if (countDownTimer != null) {
										countDownTimer.cancel();
										countDownTimer = null;
									}
									countDownTimer = new SleepTimer(finalTime * 1000, 1000);
									countDownTimer.start();
								}
							}});
					}
				}

				@Override
				public void onFailure(Throwable error) {
					WAApplication.instance.setWaiting((Activity) context, false, null);
				}});
		}
		
		/**
		 * Converts minutes to seconds for the device, so 0 minutes sends 0. The delayed runnable
		 * clears the waiting indicator after 15 seconds even if no callback ever arrives.
		 */
		private void setSleepTimer(int minutes) {
			if (WAApplication.instance.currentDevice == null)
				return;
			
			WAApplication.instance.setWaiting((Activity) context, true, 
					StringResources.getString("devicelist_Please_wait"));
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						WAApplication.instance.setWaiting((Activity) context, false, null);
					}}, 15 * 1000);

				final int seconds = minutes * 60;
				DeviceProperties.requestWithInt(WAApplication.instance.currentDevice, seconds, new DeviceProperties.StringCallback() {
					@Override
					public void onSuccess(String response) {
						// The "ok" check only logs. The views update the same way whatever the
						// response text says.
						if (response.toLowerCase().contains("ok")) {
							WiimuLogger.log("set timer is ok = " + seconds);
						}
						if (handler == null) {
							WAApplication.instance.setWaiting((Activity) context, false, null);
						}
						else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									WAApplication.instance.setWaiting((Activity) context, false, null);
									final ShutdownTimerAdapter timerAdapter = currentAdapter();
									if (timerAdapter == null)
										return;
									
									final TextView tv = timerAdapter.getShutdownTextView();
									final Switch swt = timerAdapter.getShutdownSwitch();
									final AlarmRangeBar rbTimer = timerAdapter.getShutdownRangeBar();
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (tv != null) {
												// Zero seconds clears the label, cancels the
												// countdown and moves the bar back to position 0,
												// and no new countdown starts.
												if (seconds <= 0) {
													tv.setText("");

													if (countDownTimer != null) {
														countDownTimer.cancel();
														countDownTimer = null;
													}
													
													if (rbTimer != null) {
														rbTimer.setThumbIndices(0);
													}
													
													return;
												}

												if (swt != null) {
													swt.setChecked(true);
												}
												// 45 minutes gives 2700 seconds and "45:00"; 90
												// minutes gives 5400 seconds and "01:30:00".
												tv.setText(formatTime( seconds));
											}
											
											if (countDownTimer != null) {
												countDownTimer.cancel();
												countDownTimer = null;
											}
											countDownTimer = new SleepTimer(seconds * 1000, 1000);
											countDownTimer.start();
										}});
								}});
						}
					}

					@Override
					public void onFailure(Throwable error) {
						// Failure posts the waiting reset and a failure message. It does not touch
						// the countdown or the bar.
						WiimuLogger.log("set timer failure = " + seconds);
						if (handler != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									WAApplication.instance.setWaiting((Activity) context, false, null);
									String text = StringResources.getString("devicelist_Set_fail");
									WAApplication.instance.showMessage((Activity) context, true, text);
								}});
						}
					}});
			}
		}
		
		private void releaseTimerHelper() {
			if (timerHelper != null) {
				timerHelper.stop();
			}
		}
		
		/**
		 * The header is added with isSelectable false, and both views are added before setAdapter.
		 * ListView therefore wraps the adapter in a HeaderViewListAdapter, which currentAdapter
		 * has to unwrap.
		 */
		private void buildViews() {
            listView = (ListView) contentView.findViewById(R.id.vlist);

            cancelView = LayoutInflater.from(context).inflate(R.layout.item_cancel_layout, null);
            titleView = (TextView) cancelView.findViewById(R.id.vtitle);
            titleView.setText(StringResources.localizeLabel(StringResources.getString("devicelist_BACK")));
			titleView.setEnabled(false);
			titleView.setTextColor(context.getResources().getColor(R.color.black));

            nameView = LayoutInflater.from(context).inflate(R.layout.item_devicename_layout, null);
			TextView nameText = (TextView) nameView.findViewById(R.id.vname);
			DeviceItem item = WAApplication.instance.currentDevice;
			if (item != null) {
				nameText.setText(item.name);
			}
			else {
				nameText.setText("");
			}

			if (DeviceFlags.useAccentTheme) {
				nameText.setTextColor(ThemeColors.accentColor);
            	titleView.setTextColor(ThemeColors.accentColor);
            }
			else if (DeviceFlags.useCustomTheme) {
				// In the custom theme, the back label is upper-cased directly and skips
				// localizeLabel.
				titleView.setText(StringResources.getString("devicelist_BACK").toUpperCase());
				titleView.setTextColor(ThemeColors.secondaryTextColor);
				nameText.setTextColor(ThemeColors.primaryTextColor);
				nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
			}

            listView.addHeaderView(nameView, null, false);
            listView.addFooterView(cancelView);
            listView.setAdapter(createAdapter());
		}
		
		private void bindListeners() {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ShutdownTimerAdapter timerAdapter = currentAdapter();
					// Clicks do nothing until an adapter exists.
					if (timerAdapter == null)
						return;
					
					if (view == cancelView) {
						dismiss();
					}
					else if (itemListener != null) {
						int start = listView.getHeaderViewsCount();
						if (position - start >= 0) {
							itemListener.onItemSelected(position - start, timerAdapter.getItems());
						}
					}
				}
			});
		}

		/**
		 * Hidden items are dropped, so the adapter and the item listener both work on this
		 * visible-only list.
		 */
		public void setItems(List<DeviceMenuItem> items) {
			List<DeviceMenuItem> filter = new ArrayList<DeviceMenuItem>();
			for (DeviceMenuItem ditem : items) {
				if (ditem.visible) {
					filter.add(ditem);
				}
			}

			applyAdapterItems(filter);
		}

		/**
		 * Bar labels are each localized entry plus the localized minute suffix, keyed by bar
		 * position. The shutdown array must have at least one entry.
		 */
		private ShutdownTimerAdapter createAdapter() {
			ShutdownTimerAdapter adapter = new ShutdownTimerAdapter(context, listView);
			adapter.setRangeBarListener(rangeListener);
			adapter.setShutdownListener(indexListener);
			HashMap<Integer, String> texts = new HashMap<Integer, String>();
			String[] timers = StringResources.getStringArray(
					 "devicemanage_devicehome_shutdown");
			// Bar texts skip shutdown entry 0, so bar index k shows entry k + 1.
			String[] values = new String[timers.length - 1];
			System.arraycopy(timers, 1, values, 0, values.length);
			
			for (int i = 0; i < values.length; ++i) {
				String value = StringResources.getString(values[i]) + StringResources.getString("devicelist_Min");
				texts.put(i, value);
			}
			adapter.setBarTexts(texts);
			
			return adapter;
		}

		/**
		 * Returns null before listView exists. Otherwise it unwraps the header wrapper to reach
		 * the ShutdownTimerAdapter.
		 */
		private ShutdownTimerAdapter currentAdapter() {
			ShutdownTimerAdapter timerAdapter = null;
			if (listView != null) {
				if (listView.getAdapter() instanceof HeaderViewListAdapter) {
					HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
					timerAdapter = (ShutdownTimerAdapter) headerViewListAdapter.getWrappedAdapter();
				}
				else {
					timerAdapter = (ShutdownTimerAdapter) listView.getAdapter();
				}
			}
			return timerAdapter;
		}
		
		/**
		 * notifyDataSetChanged is needed so the list redraws with the newly filtered items.
		 */
		private void applyAdapterItems(final List<DeviceMenuItem> items) {
			ShutdownTimerAdapter timerAdapter = currentAdapter();
			if (timerAdapter != null) {
                timerAdapter.setItems(items);
                timerAdapter.notifyDataSetChanged();
			}
		}

		public interface ItemSelectListener {
			void onItemSelected(int selectItem, List<DeviceMenuItem> items);
		}

		public void setItemListener(ItemSelectListener itemListener) {
			this.itemListener = itemListener;
		}
		
		/**
		 * Formats on the caller's thread and posts only the text update. Zero or less shows an
		 * empty label.
		 */
		private void showCountdown(final int seconds) {
			if (handler != null) {
				final String text = formatTime( seconds);
				handler.post(new Runnable() {
					@Override
					public void run() {
						final ShutdownTimerAdapter timerAdapter = currentAdapter();
						if (timerAdapter != null) {
							TextView tv = timerAdapter.getShutdownTextView();
							if (tv != null) {
								if (seconds <= 0) {
									tv.setText("");
								}
								else {
									tv.setText(text);
								}
							}
						}
					}});
			}
		}
		
		/**
		 * Maps a remaining time in seconds to a range-bar position. Minutes come from integer
		 * division, so 1799 s gives 29, and Math.round only ever sees a whole number. The loop
		 * finds the first adjacent pair of shutdown entries that brackets that minute count and
		 * picks the nearer one, with ties going to the lower entry. It returns -1 when no pair
		 * brackets the count.
		 */
		private int indexForMinutes(long seconds) {
			int index = -1;
			long minute = Math.round(seconds / 60L);
			String[] timers = StringResources.getStringArray("devicemanage_devicehome_shutdown");
			int[] values = new int[timers.length];
			
			for (int i = 0; i < timers.length; i++) {
				// Each entry is localized plus the minute suffix, then reduced to its digits.
				String min = StringResources.getString(timers[i]) + StringResources.getString("devicelist_Min");;
				String value = "";
				for (int k = 0; k < min.length(); k++) {
					char chr = min.charAt(k);
					if (chr >= '0' && chr <= '9')
						value += String.valueOf(chr);
				}
				values[i] = Integer.parseInt(value);
			}
			int prev = values[0];
			// With entries 0, 15 and 30 and minute 20, the pair (15, 30) brackets it at i = 2.
			// umid is 22, which is at least 20, so index is max(0, 0) = 0, the bar position that
			// shows entry 15.
			for (int i = 1;  i < values.length; i++) {
				int next = values[i];
				if (minute < prev || minute > next)
				{
					prev = next;
					continue;
				}
				
				// the bar starts at the second shutdown entry, so positions are shifted by one
				int umid = ((next - prev) / 2) + prev;
				if (umid >= minute) { // nearer to prev
					// For the first pair (i = 1), the nearer-to-prev case would give -1. The clamp
					// sends it to position 0, because entry 0 has no bar position.
					index = Math.max(0, i - 2);
				}
				else { // nearer to next
					// Minute 25 with the pair (15, 30) gives umid 22 < 25, so index is 1, the bar
					// position that shows entry 30.
					index = i - 1;
				}
				
				break;
			}
			
			return index;
		}
		
		/**
		 * Hours appear only when positive. Minutes and seconds are always two digits, and hours
		 * are padded to at least two. 59 gives "00:59", 3661 gives "01:01:01", and 360000 gives
		 * "100:00:00".
		 */
		private String formatTime( long seconds) {
			long hours = seconds / 3600;
			long mins = (seconds % 3600) / 60;
			long secs = seconds % 60;
			
			String time = hours > 0 ? (hours < 10 ? "0" : "") + hours + ":" : "";
			time += mins < 10 ? "0" : "";
			time += mins + ":";
			time += secs < 10 ? "0" : "";
			time += secs;
			
			return time;
		}
		
		/**
		 * A CountDownTimer whose ticks and finish both go through showCountdown, so the label
		 * follows the remaining time and is cleared at the end.
		 */
		class SleepTimer extends CountDownTimer {
			public SleepTimer(long m, long inc) {
				super(m, inc);
			}
			
			@Override
			public void onFinish() {
				showCountdown(0);
			}

			@Override
			public void onTick(long arg0) {
				// Remaining milliseconds are truncated to whole seconds, so 2999 ms shows as 2
				// seconds.
				int seconds = (int)(arg0 / 1000);
				showCountdown(seconds);
			}
		}

		public void onDeviceChanged() {
			
		}
 
        @Override
        public void update(Observable observable, Object data) {
            // Only theme events from the observable trigger onDeviceChanged; any other data is
            // ignored.
            if (data instanceof EventNotifier.ThemeEvent) {
                onDeviceChanged();
            }
        }
        
	}
}
