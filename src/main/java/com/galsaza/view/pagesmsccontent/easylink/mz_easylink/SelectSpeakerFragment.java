/*
 * Lets the user pick a speaker model before connecting. The names, image names and select modes
 * come from string and int arrays chosen by DeviceFlags.customTheme. The choice lives in static
 * fields on LinkDeviceAddActivity (selectedSpeakerIndex, selectedSpeakerName, speakerSetting).
 * onResume, the popup list builder and the popup click handler all rewrite these fields from the
 * current index, so the choice survives fragment re-creation. Tapping the selected-name text opens
 * a PopupWindow list; picking a row updates the shared fields, the shown name and the image, then
 * closes the popup. Connect goes to ConnectSpeakerFragment or to the password step, depending on
 * the theme flag.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.resources.ImageLoader;
import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.speaker.SpeakerSetting;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.LinkStep;
import config.DeviceFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：Select Speaker Fragment 
 */
public class SelectSpeakerFragment extends BaseEasyLinkFragment {

	/**
	 * A new popup is created each time the list is opened. The row click handler dismisses the
	 * current one.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	View rootView;
	private Button connectButton;
	private TextView selectedSpeakerText;

	private ListView listView;

	/**
	 * Number of speaker names, set in initViews. It sizes the popup height.
	 */
	private int speakerCount;

	private SpeakerListAdapter adapter;

	private String[] imageNames = null;
	private String[] speakerNames = null;
	private int[] selectModes = null;
	private ImageView speakerImage;

	private TextView selectLabel;

	public static AnimationDrawable[] animations = new AnimationDrawable[1];


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			if (!DeviceFlags.customTheme)
				rootView = inflater.inflate(
						R.layout.frag_link_select_speaker, null);
			else
				rootView = inflater.inflate(
						R.layout.frag_link_select_speaker_mkplayer, null);
		}

		// These arrays are read by the same position (speakerNames drives the loops and imageNames
		// is indexed with the same i), so they need matching lengths.
		if (DeviceFlags.customTheme) {
			speakerNames = StringResources.getStringArray("voxx_speaker_array");
			imageNames = StringResources.getStringArray("voxx_speaker_img_array");
			selectModes = StringResources
					.getIntArray("voxx_speaker_selectmode_array");
		}else{
			speakerNames = StringResources.getStringArray("varo_speaker_array");
			imageNames = StringResources.getStringArray("varo_speaker_img_array");
			selectModes = StringResources.getIntArray("varo_speaker_selectmode_array");
		}

		// A static flag that tells LinkDeviceAddActivity this step has been shown.
		LinkDeviceAddActivity.selectSpeakerShown = true;

		initViews();
		setupListeners();
		setupTheme();

		initPageView(rootView);
		return rootView;
	}



	@Override
	public void onResume() {
		super.onResume();
		// Order matters. updateSpeakerImage reads speakerSetting.imageResId without a null check,
		// so it relies on restoreSelection having created speakerSetting, which happens when
		// selectedSpeakerIndex matches a list position.
		restoreSelection();
		updateSpeakerImage();
	}

	private void showSpeakerPopup(View view) {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater
				.inflate(R.layout.pop_select_speaker, null);
		listView = (ListView) popupView.findViewById(R.id.vlist);
		List<Map<String, Object>> mList = buildSpeakerItems();
		adapter = new SpeakerListAdapter(getActivity(), mList);
		listView.setAdapter(adapter);
		// Popup width matches the selector text. Its height is the selector's height times the
		// speaker count plus 20 pixels: a 48-pixel selector and 3 speakers give 164. Measured
		// sizes are zero until the selector has been laid out.
		popupWindow = new PopupWindow(popupView, selectedSpeakerText.getMeasuredWidth(), selectedSpeakerText.getMeasuredHeight()
				* speakerCount+20);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Map<String, Object>> items = adapter.getItems();
				// Rewrites the checked flag on every row, so exactly one row ends up checked. It
				// copies the chosen name, index and image id into the shared static state.
				for (int i = 0; i < items.size(); i++) {
					Map<String, Object> speakerMap = items.get(i);
					if (i == position) {
						speakerMap.put("checked", true);
						LinkDeviceAddActivity.selectedSpeakerName = (String) speakerMap.get("speaker_name");
						LinkDeviceAddActivity.selectedSpeakerIndex = position;
						if (LinkDeviceAddActivity.speakerSetting == null) {
							LinkDeviceAddActivity.speakerSetting = new SpeakerSetting();
						}
						// speakerSetting.name comes from speakerNames by position, while
						// selectedSpeakerName comes from the row map. Both hold the same string,
						// because buildSpeakerItems filled the map from speakerNames.
						LinkDeviceAddActivity.speakerSetting.name = speakerNames[i];
						LinkDeviceAddActivity.speakerSetting.index = LinkDeviceAddActivity.selectedSpeakerIndex;
						LinkDeviceAddActivity.speakerSetting.selected = true;
						LinkDeviceAddActivity.speakerSetting.imageResId = ImageLoader.getDrawableId(imageNames[i]);

						selectedSpeakerText.setText(LinkDeviceAddActivity.selectedSpeakerName);

					} else {
						speakerMap.put("checked", false);
					}
				}
				// Runs after speakerSetting has received the new imageResId, so the new image is
				// shown.
				updateSpeakerImage();
				adapter.notifyDataSetChanged();

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The empty background drawable, together with focusable and outside-touchable, lets a
		// touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// A negative y offset equal to the selector height places the popup over the selector
		// instead of below it.
		popupWindow.showAsDropDown(view, 0, -selectedSpeakerText.getMeasuredHeight());
	}

	/**
	 * Stops at the position equal to selectedSpeakerIndex. If no position matches, the shared
	 * state is left as it was, and the text shows the previous selectedSpeakerName.
	 */
	private void restoreSelection() {
		for (int i = 0; i < speakerNames.length; i++) {
			if (i == LinkDeviceAddActivity.selectedSpeakerIndex) {
				LinkDeviceAddActivity.selectedSpeakerName = speakerNames[i];
				if (LinkDeviceAddActivity.speakerSetting == null) {
					LinkDeviceAddActivity.speakerSetting = new SpeakerSetting();
				}
				LinkDeviceAddActivity.speakerSetting.name = speakerNames[i];
				LinkDeviceAddActivity.speakerSetting.index = LinkDeviceAddActivity.selectedSpeakerIndex;
				LinkDeviceAddActivity.speakerSetting.selected = true;
				LinkDeviceAddActivity.speakerSetting.imageResId = ImageLoader.getDrawableId(imageNames[i]);
				break;
			}
		}

		selectedSpeakerText.setText(LinkDeviceAddActivity.selectedSpeakerName);
	}

	/**
	 * Builds one map per speaker with "checked" and "speaker_name" keys, which SpeakerListAdapter
	 * reads. The row at selectedSpeakerIndex is marked checked and also rewrites the shared
	 * selection state, just as restoreSelection does.
	 */
	private List<Map<String, Object>> buildSpeakerItems() {
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < speakerNames.length; i++) {
			Map<String, Object> speakerMap = new HashMap<String, Object>();
			boolean checked = false;
			if (i == LinkDeviceAddActivity.selectedSpeakerIndex) {
				checked = true;
				LinkDeviceAddActivity.selectedSpeakerIndex = i;
				LinkDeviceAddActivity.selectedSpeakerName = speakerNames[i];
				if (LinkDeviceAddActivity.speakerSetting == null) {
					LinkDeviceAddActivity.speakerSetting = new SpeakerSetting();
				}
				LinkDeviceAddActivity.speakerSetting.name = speakerNames[i];
				LinkDeviceAddActivity.speakerSetting.index = LinkDeviceAddActivity.selectedSpeakerIndex;
				LinkDeviceAddActivity.speakerSetting.selected = true;
				LinkDeviceAddActivity.speakerSetting.imageResId = ImageLoader.getDrawableId(imageNames[i]);
			}
			speakerMap.put("checked", checked);
			speakerMap.put("speaker_name", speakerNames[i]);
			mList.add(speakerMap);
		}

		return mList;
	}

	public void initViews() {

		listView = (ListView) rootView.findViewById(R.id.vlist);
		connectButton = (Button) rootView.findViewById(R.id.btn_connect_speaker);

		speakerImage = (ImageView) rootView.findViewById(R.id.iv_speaker_icon);

		selectedSpeakerText = (TextView) rootView.findViewById(R.id.tv_select_speaker);
		
		selectLabel = (TextView) rootView.findViewById(R.id.select_txt);
		if ( selectLabel != null)
		selectLabel.setText(StringResources.getString("SELECT SPEAKER:"));
		
		if (connectButton != null) {
			connectButton.setText(StringResources.getString("CONNECT SPEAKER"));
		}
		
		// Must run after onCreateView has loaded speakerNames, or this would dereference null.
		speakerCount = speakerNames.length;
		setBackText(rootView,StringResources.getString("adddevice_BACK").toUpperCase());
		setBackVisible(rootView, true);
		setNextVisible(rootView, false);
	}

	private void updateSpeakerImage() {
		// A missing or empty image list leaves the current image in place.
		if (imageNames == null || imageNames.length == 0) {
			return;
		}

		Drawable drawable = WAApplication.resources.getDrawable(LinkDeviceAddActivity.speakerSetting.imageResId);
		speakerImage.setImageDrawable(drawable);
	}



	public void setupListeners() {
		
		// onCreateView calls this after initViews, so connectButton and selectedSpeakerText have
		// already been found. Neither is null-checked here.
		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {    
				// The default theme pushes ConnectSpeakerFragment. The custom theme jumps straight
				// to the password step.
				if (!DeviceFlags.customTheme) {
					ConnectSpeakerFragment frag = new ConnectSpeakerFragment();
					((LinkDeviceAddActivity) getActivity()).showFragment(frag, true);
				}
				else
				{
					((LinkDeviceAddActivity) getActivity()).showStep(LinkStep.LINK_INPUT_PWD);
				}
			}
		});

		selectedSpeakerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				showSpeakerPopup(selectedSpeakerText);
			}
		});
	}

	public void setupTheme() {
		applyTheme();
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		// The default theme pops the back stack, returning to whichever fragment pushed this one.
		// The custom theme either closes the activity or shows device search.
		if (!DeviceFlags.customTheme) {
			if (getActivity() != null)
			{
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}
		else
		{
			List<DeviceItem> deviceList = DeviceManager.getInstance().getDevices();
			// 如果设备列表中已经有了在回到设备列表界面
			if (deviceList != null && deviceList.size() > 0)
			{
				if (getActivity() != null)
				{
					getActivity().finish();
				}
			}
			else
			{
				((LinkDeviceAddActivity) getActivity()).showStep(LinkStep.LINK_DEVICES_SEARCH);

			}
		}
	}

	@Override
	public void onNextClick() {
		super.onNextClick();
	}
	
	/**
	 * Theming applies only under customTheme. Otherwise the views keep the colours from their
	 * layout.
	 */
	private void applyTheme() {
		if (DeviceFlags.customTheme) {
			setBackText(rootView, "");

			rootView.setBackgroundColor(ThemeColors.pageBackgroundColor);
			
			if ( selectLabel!=null)
				selectLabel.setTextColor(ThemeColors.labelTextColor);
			View stepView = rootView.findViewById(R.id.easy_link_step_btm);
			if (stepView != null) {
				stepView.setBackgroundColor(ThemeColors.stepBarColor);
			}
			
			Drawable btnDrawable0 = WAApplication.context.getResources().getDrawable(R.drawable.btn_background);
			Drawable drawable0 = StringResources.wrapDrawable(btnDrawable0);
			// Wraps the button background and tints it with a state list of normal and pressed
			// colours from ThemeColors.
			drawable0 = StringResources.tintDrawable(drawable0, StringResources.createColorStateList(ThemeColors.buttonColor, ThemeColors.buttonPressedColor));
			// The background is applied only when the base drawable loaded and the button exists
			// in the layout.
			if (btnDrawable0 != null && connectButton != null ) {
				connectButton.setBackground(drawable0);
			}
			
			if (selectedSpeakerText != null) {
				selectedSpeakerText.setTextColor(ThemeColors.selectorTextColor);
				selectedSpeakerText.setBackgroundColor(ThemeColors.selectorBackgroundColor);
			}
		}

	}

	/**
	 * Renders the map list built by buildSpeakerItems. It holds the same list object that the row
	 * click handler changes, so notifyDataSetChanged is enough to move the checked arrow.
	 */
	private class SpeakerListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Map<String, Object>> items;

		public SpeakerListAdapter(Context context, List<Map<String, Object>> items) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The click handler works from position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SpeakerViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. A recycled row carries
			// its holder in the tag, which saves repeated findViewById calls.
			if (convertView == null) {
				holder = new SpeakerViewHolder();
				convertView = inflater.inflate(R.layout.select_speaker_item, null);
				holder.container = convertView.findViewById(R.id.container);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				convertView.setTag(holder);
			} else {
				holder = (SpeakerViewHolder) convertView.getTag();
			}
			// Unboxing expects every map to hold a Boolean under "checked". buildSpeakerItems
			// always puts one there.
			boolean checked = (Boolean) items.get(position).get("checked");
			if (checked) {
				holder.arrow.setVisibility(View.VISIBLE);
			} else {
				holder.arrow.setVisibility(View.GONE);
			}
			
			if(DeviceFlags.customTheme) {
				holder.container.setBackgroundColor(ThemeColors.selectorBackgroundColor);
				holder.name.setTextColor(ThemeColors.selectorTextColor);
			}
			holder.name.setText((String) items.get(position).get("speaker_name"));
			return convertView;
		}

		public final class SpeakerViewHolder {
			public View container;
			public TextView name;
			public ImageView arrow;
		}

		public List<Map<String, Object>> getItems() {
			return items;
		}
	}

}
