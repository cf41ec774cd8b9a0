/*
 * Builds the rows of a device information list from DeviceItem2 entries, choosing a layout and
 * controls by each item's numeric type and arrowMode. Row colours and sizes come from resources,
 * then may be replaced according to the skin flags in DeviceFlags. Switch and tap events are
 * passed to whichever of four listeners the owner has registered, together with the item that was
 * bound. One checked state, checkedState, is shared by every type 18 row. It can be changed by
 * setCheckedState or by the user toggling the switch.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceItem2;

import config.DeviceFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter {
	
	/**
	 * Called for type 21 switch toggles and for taps on the type 10 row; for those taps the switch
	 * argument is null.
	 */
	public interface SwitchChangeListener {
		public void onSwitchChanged(Switch switchView, boolean isChecked, DeviceItem2 item);
	}
	
	/**
	 * Receives toggles of type 14 and 15 switches with the switch's new checked state.
	 */
	public interface SwitchToggleListener {
		public void onSwitchToggled(Switch switchView, boolean isChecked, DeviceItem2 item);
	}
	
	/**
	 * Receives toggles of the type 19 switch; the adapter always passes null for the CheckBox
	 * argument.
	 */
	public interface CheckBoxChangeListener {
		public void onCheckBoxChanged(CheckBox cb, boolean isChecked, DeviceItem2 item);
	}
	
	
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setItems; setItems keeps the caller's list
	 * reference, so later edits to that list appear on the next refresh.
	 */
	List<DeviceItem2> items = new ArrayList<DeviceItem2>();
	
	SwitchChangeListener switchChangeListener;
	private SwitchToggleListener switchToggleListener = null;
	private CheckBoxChangeListener checkBoxChangeListener = null;
	/**
	 * A single value shared by all type 18 rows, updated both by setCheckedState and by user
	 * toggles.
	 */
	private boolean checkedState = false;
	/**
	 * Receives the type 18 switch change after checkedState has been updated.
	 */
	private OnCheckedChangeListener checkedChangeListener;

	public DeviceInfoAdapter(Context c)
	{	
		this.context = c;
	}
	
	public void setItems(List<DeviceItem2> items)
	{
		this.items = items;
		// Rebinds visible rows against the new list.
		this.notifyDataSetChanged();
	}
	
	public List<DeviceItem2> getItems()
	{
		return items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the DeviceItem2; use getItems().get(position) for the
		// item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row whatever convertView holds, so switches are set checked
		// before any listener is attached and binding never fires a callback. Type 19 gets the
		// auto-upgrade layout with hint text, type 10 the hotspot layout with a content2 text, and
		// all others the plain layout.
		final DeviceItem2 item = items.get(position);
		DeviceInfoViewHolder viewHolder;
		
		if (item.type == 19) {
			viewHolder = new DeviceInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_about_device_silenceupgrade_setting, null);
	
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.vName);
			viewHolder.hintText = (TextView)convertView.findViewById(R.id.txt_hint_autoupgrade);
			viewHolder.contentText = (TextView)convertView.findViewById(R.id.vContent);
			viewHolder.moreIcon = (ImageView)convertView.findViewById(R.id.vMore);
			viewHolder.switchView = (Switch)convertView.findViewById(R.id.onOff);
			viewHolder.container = (ViewGroup) convertView.findViewById(R.id.rl_container);
			
		} else if (item.type == 10) {
			viewHolder = new DeviceInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_about_device_wifipass, null);
	
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.vName);
			viewHolder.contentText = (TextView)convertView.findViewById(R.id.vContent);
			viewHolder.moreIcon = (ImageView)convertView.findViewById(R.id.vMore);
			viewHolder.switchView = (Switch)convertView.findViewById(R.id.onOff);
			viewHolder.container = (ViewGroup) convertView.findViewById(R.id.rl_container);
			
		} else {
			viewHolder = new DeviceInfoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_about_device, null);
	
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.vName);
			viewHolder.contentText = (TextView)convertView.findViewById(R.id.vContent);
			viewHolder.moreIcon = (ImageView)convertView.findViewById(R.id.vMore);
			viewHolder.switchView = (Switch)convertView.findViewById(R.id.onOff);
			viewHolder.container = (ViewGroup) convertView.findViewById(R.id.rl_container);
			
			// Only the plain layout stores its holder as a tag; this adapter never reads it back.
			convertView.setTag(viewHolder);
		}
		
		
		viewHolder.nameText.setText(item.name);
		viewHolder.contentText.setText(item.value);
		
		// Type -1 marks a group header row; these resource colours stay unless a skin flag below
		// overrides them.
		if (item.type == -1) {
			viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.deviceinfo_group_bg));
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.deviceinfo_groupname_color));
			viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.deviceinfo_groupname_color));
		} else {
			viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.gray));
		}
		
		// customSkin is tested before largeTextSkin, so it wins when both are set; under it,
		// normal rows use groupTextColor as their background.
		if (DeviceFlags.customSkin) {
			
			if (item.type == -1) {
				if (DeviceFlags.altSkin) {
					viewHolder.container.setBackgroundColor(ThemeColors.groupBackgroundAlt);
				} else {
					viewHolder.container.setBackgroundColor(ThemeColors.groupBackground);
				}
					
				viewHolder.nameText.setTextColor(ThemeColors.groupTextColor);
			} else {
				viewHolder.nameText.setTextColor(ThemeColors.itemTextColor);
				viewHolder.contentText.setTextColor(ThemeColors.itemTextColor);
				viewHolder.container.setBackgroundColor(ThemeColors.groupTextColor);
			}
		} else if (DeviceFlags.largeTextSkin) {
			// largeTextSkin also resizes text: header names to ts_15, item names to ts_bigger,
			// content to ts_15.
			if (item.type == -1) {
				viewHolder.nameText.setTextColor(ThemeColors.highlightColor);
				viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_15));
				
				viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.color_10ffffff));
			} else {
				viewHolder.nameText.setTextColor(ThemeColors.titleColor);
				viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
				
				viewHolder.contentText.setTextColor(ThemeColors.subtitleColor);
				viewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_15));
				
				viewHolder.container.setBackgroundColor(ThemeColors.itemBackground);
			}
		} else if (item.type != -1) {
			viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.contentText.setTextColor(context.getResources().getColor(R.color.gray));
		}
		
		// Both start hidden so every row begins from one state; the type-specific blocks below
		// reveal what they need.
		viewHolder.moreIcon.setVisibility(View.GONE);
		viewHolder.switchView.setVisibility(View.GONE);
		// arrowMode 0 hides the arrow and any other value shows it; mode 2 swaps in a status badge
		// taken from the application's current deviceItem.
		if (item.arrowMode == 0) {
			viewHolder.moreIcon.setVisibility(View.GONE);
		} else {
			viewHolder.moreIcon.setVisibility(View.VISIBLE);
			if (item.arrowMode == 2) {
				DeviceItem deviceItem = WAApplication.instance.deviceItem;
				// A backup error takes priority over the upgrade badge. Under largeTextSkin the
				// icon becomes a left compound drawable of the content text with 10 px padding,
				// and the arrow view is hidden.
				if (deviceItem.backupInfo.hasError()) {
					if (DeviceFlags.largeTextSkin) {
						viewHolder.moreIcon.setVisibility(View.GONE);
						Drawable drawable = context.getResources().getDrawable(R.drawable.icon_build_backup_error);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						viewHolder.contentText.setCompoundDrawables(drawable, null, null, null);
						viewHolder.contentText.setCompoundDrawablePadding(10);
					} else {
						viewHolder.moreIcon.setImageResource(R.drawable.icon_build_backup_error);
						viewHolder.moreIcon.setVisibility(View.VISIBLE);
					}
				} else {
					
					if (DeviceFlags.largeTextSkin) {
						viewHolder.moreIcon.setVisibility(View.GONE);
						
						// Upgrade state 1 shows the new-version badge; any other state clears the
						// content text's compound drawables.
						if (deviceItem.status.getUpgradeState() == 1) {
							Drawable drawable = context.getResources().getDrawable(R.drawable.icon_dev_update_new);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							viewHolder.contentText.setCompoundDrawables(drawable, null, null, null);
							viewHolder.contentText.setCompoundDrawablePadding(10);
						} else {
							viewHolder.contentText.setCompoundDrawables(null, null, null, null);
						}
					} else {
					
						// Outside largeTextSkin the badge image is always set and only its
						// visibility follows the state; INVISIBLE keeps its space so the row
						// layout does not shift.
						viewHolder.moreIcon.setImageResource(R.drawable.icon_dev_update_new);
						if (deviceItem.status.getUpgradeState() == 1) {
							viewHolder.moreIcon.setVisibility(View.VISIBLE);
						} else {
							viewHolder.moreIcon.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
		
		// On Lollipop and later the switch background is removed and the shared thumb is applied.
		// The track is loaded by name and tinted with a checked-state colour list built from
		// subtitleColor and the thumb colour, which is highlightColor under largeTextSkin. Tinting
		// is skipped if no list is returned, and the track is replaced only when a drawable was
		// found.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && viewHolder.switchView != null) {
			viewHolder.switchView.setBackground(null);
			int defThumbColor = ThemeColors.textColor;
					
			if (DeviceFlags.largeTextSkin) {
				defThumbColor = ThemeColors.highlightColor;
			}
			viewHolder.switchView.setThumbResource(R.drawable.global_switch_thumb);
			Drawable trackDrawable = StringResources.getDrawable(WAApplication.instance, 0, "global_switch_track");
			ColorStateList cls = StringResources.checkedColorList(ThemeColors.subtitleColor, defThumbColor);
			if (cls != null)
				trackDrawable = StringResources.tint(trackDrawable, cls);
			if (trackDrawable != null)
				viewHolder.switchView.setTrackDrawable(trackDrawable);
		}
		
		// Types 14 and 15 show a switch in place of the arrow and content text.
		if (item.type == 14 
				|| item.type == 15) {
			viewHolder.moreIcon.setVisibility(View.GONE);
			viewHolder.contentText.setVisibility(View.GONE);
			
			viewHolder.switchView.setVisibility(View.VISIBLE);
			
			// The switch receives the arrow's own LinearLayout params object with rightMargin
			// px10, so both views share that object; the cast needs a LinearLayout parent.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.moreIcon.getLayoutParams();
			layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.px10);
			viewHolder.switchView.setLayoutParams(layoutParams);
			
			// Type 14 is checked for any value except "0", ignoring case, and type 15 inverts
			// this. For example, value "0" gives type 14 off and type 15 on, while "1" gives the
			// reverse.
			boolean checked = false;
			if (item.type == 14) {
				checked = !item.value.equalsIgnoreCase("0");
			} else {
				checked = item.value.equalsIgnoreCase("0");
			}
			viewHolder.switchView.setChecked(checked);
			// The raw isChecked is passed on, so for a type 15 row true corresponds to value "0".
			viewHolder.switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					if (switchToggleListener != null) {
						switchToggleListener.onSwitchToggled((Switch)view, isChecked, item);
					}
				}
			});
		}
		
		if (item.type == 21) {
			viewHolder.moreIcon.setVisibility(View.GONE);
			viewHolder.contentText.setVisibility(View.GONE);
			
			viewHolder.switchView.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.moreIcon.getLayoutParams();
			layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.px10);
			viewHolder.switchView.setLayoutParams(layoutParams);
			
			
			
			
			// Only an exact "0" unchecks; every other value checks.
			if (item.value.equals("0")) {
				viewHolder.switchView.setChecked(false);
			}else {
				viewHolder.switchView.setChecked(true);
			}
			
			// Captured so the callback reports this row's own switch.
			final Switch switchView = viewHolder.switchView;
			viewHolder.switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					if (switchChangeListener != null) {
						switchChangeListener.onSwitchChanged(switchView, isChecked, item);
					}
				}
			});
		}
		
		// The hint view exists only in the type 19 layout, hence the null check.
		if (item.type == 19) {
			if (viewHolder.hintText != null) {
				viewHolder.hintText.setText(StringResources.getString("devicelist_The_speaker_will_upgrade_automatically"));
			}
			viewHolder.moreIcon.setVisibility(View.GONE);
			viewHolder.contentText.setVisibility(View.GONE);
			
			viewHolder.switchView.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.moreIcon.getLayoutParams();
			layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.px10);
			viewHolder.switchView.setLayoutParams(layoutParams);
			
			// Only the exact value "1" checks the switch.
			if (item.value.equals("1")) {
				viewHolder.switchView.setChecked(true);
			} else {
				viewHolder.switchView.setChecked(false);
			}
			
			viewHolder.switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isChecked) {
					if (checkBoxChangeListener != null) {
						// Reported through the checkbox listener, with null in place of the
						// checkbox.
						checkBoxChangeListener.onCheckBoxChanged(null, isChecked, item);
					}
				}
			});
		}
		
		if (item.type == 10) {
			TextView v = (TextView) convertView.findViewById(R.id.content2);
			// With hiddenFlag "0" (ignoring case) the arrow shows and content2 holds the
			// connection instructions with hotspotName substituted; otherwise the arrow is hidden
			// and a fixed message is shown.
			if (item.hiddenFlag.equalsIgnoreCase("0")) {
				viewHolder.moreIcon.setVisibility(View.VISIBLE);
				
				v.setText(String.format(StringResources.getString("devicelist_To_Connect_Using_Wi_Fi_n1__Choose____in_your_Wi_Fi_settings_on_your_device_or_computer__n2__Enter_th")
						, item.hotspotName));
			} else {
				viewHolder.moreIcon.setVisibility(View.GONE);
				v.setText(StringResources.getString("devicelist_The_hotspot_will_be_hidden_when_the_speaker_is_connected_to_the_home_LAN__and_will_visible_again_if_"));
			}
			
			
			viewHolder.contentText.setVisibility(View.VISIBLE);
			
			viewHolder.switchView.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.moreIcon.getLayoutParams();
			// Changes the arrow's margin in place; this row does not hand the params to the
			// switch.
			layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.px10);
			
			
			
			String status = StringResources.getString("devicelist_OFF");
			// Case-insensitive containment test. For example, if the localized text is "OFF", a
			// value "off" gives true.
			final boolean bOff = item.value.toUpperCase().contains(status.toUpperCase());
			
			// A tap on the arrow reports bOff as the checked flag with a null switch; the content
			// text gets the same handler only when hiddenFlag is "0".
			viewHolder.moreIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (switchChangeListener != null) {
						switchChangeListener.onSwitchChanged(null, bOff, item);
					}
				}
			});
			
			if (item.hiddenFlag.equalsIgnoreCase("0")) {
				viewHolder.contentText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (switchChangeListener != null) {
							switchChangeListener.onSwitchChanged(null, bOff, item);
						}
					}
				});
			}
		} else if (item.type == 18) {
			// Type 18 keeps its content text and shows a switch bound to the shared checkedState.
			viewHolder.moreIcon.setVisibility(View.GONE);
			
			viewHolder.switchView.setVisibility(View.VISIBLE);
			
			// Edits the switch's own params in place, with no setLayoutParams call after.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.switchView.getLayoutParams();
			layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.px10);
			viewHolder.switchView.setChecked(checkedState);
			viewHolder.switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Stored before forwarding, so the state survives a rebind triggered by
					// notifyDataSetChanged.
					checkedState = isChecked;
					if (checkedChangeListener != null) {
						checkedChangeListener.onCheckedChanged(buttonView, isChecked);
					}
				}
			});
		}
		
		if (item.type == 11) {
		} else if (item.type == 9) {
		}
		return convertView;
	}
	
	public void setSwitchChangeListener(SwitchChangeListener switchChangeListener) {
		this.switchChangeListener = switchChangeListener;
	}
	
	public void setSwitchToggleListener(SwitchToggleListener switchToggleListener) {
		this.switchToggleListener = switchToggleListener;
	}
	
	public void setCheckBoxChangeListener(CheckBoxChangeListener checkBoxChangeListener) {
		this.checkBoxChangeListener = checkBoxChangeListener;
	}
	
	/**
	 * Rebinds rows so every type 18 switch shows the new shared state.
	 */
	public void setCheckedState(boolean checked) {
		checkedState = checked;
		notifyDataSetChanged();
	}
	
	public void setCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}
	
	/**
	 * hintText is filled only for type 19 rows and stays null otherwise.
	 */
	class DeviceInfoViewHolder {
		public TextView nameText;
		public TextView contentText;
		public ImageView moreIcon;
		public Switch switchView;
		public ViewGroup container;
		public TextView hintText;
	}
}
