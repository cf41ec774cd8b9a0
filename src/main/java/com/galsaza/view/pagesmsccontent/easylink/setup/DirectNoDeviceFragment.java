/*
 * Shows the add-device page for when no device was found. The header gets a title with back and
 * close buttons, and three tip labels are filled and coloured; the third one, about location
 * permission, is visible only on Android 6.0 and later. onPrepare runs the base preparation and
 * then calls navigateBack.
 */
package com.galsaza.view.pagesmsccontent.easylink.setup;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

import config.ThemeColors;

public class DirectNoDeviceFragment extends BaseEasyLinkFragment {

	Resources resources = WAApplication.instance.getResources();
	/**
	 * Kept across onCreateView calls so the layout is inflated only once; the views are looked up
	 * again each time.
	 */
	private View rootView = null;
	private ImageView icon;
	private TextView label0;
	private TextView label1;
	private TextView label2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == rootView) {
			// Inflated without a parent, so the same view can be returned again and no container
			// layout params apply.
			rootView = inflater.inflate(R.layout.frag_direct_no_device, null);
		}
		// initViews must run before setLabels, which writes to the labels it assigns.
		initViews();
		bindListeners();
		setLabels();
		return rootView;
	}

	public void initViews() {
		icon = (ImageView) rootView.findViewById(R.id.iv_icon);
		label0 = (TextView) rootView.findViewById(R.id.tv_label0);
		label1 = (TextView) rootView.findViewById(R.id.tv_label1);
		label2 = (TextView) rootView.findViewById(R.id.tv_label2);

		setHeaderTitle(rootView, StringResources.getString("adddevice_MUZO_Cobblestone").toUpperCase());
		setHeaderNextVisible(rootView, false);
		setHeaderCloseVisible(rootView, true);
		setHeaderBackVisible(rootView, true);
		setHeaderTextColor(rootView, ThemeColors.headerTextColor);
		initHeader(rootView);
		// The GPS permission hint only applies from Android 6.0 on
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			label2.setVisibility(View.VISIBLE);
		else
			label2.setVisibility(View.GONE);
	}

	public void bindListeners() {

	}

	/**
	 * label2 gets its text even when initViews has hidden it, so only its visibility decides
	 * whether it shows.
	 */
	public void setLabels() {
		TextViewHelper.setText(label0, StringResources.getString("adddevice_No_device_found_"), 0);
		label0.setTextColor(ThemeColors.tipTextColor);
		TextViewHelper.setText(label1, StringResources.getString("adddevice_Please_make_sure_your_device_is_powered_up"), 0);
		label1.setTextColor(ThemeColors.tipTextColor);
		TextViewHelper.setText(label2, StringResources.getString("adddevice_Getting_network_list_requires_GPS_permission_for_devices_with_Android_6_0_and_above__Please_check_if"), 0);
		label2.setTextColor(ThemeColors.tipTextColor);
		// The header background is set here, after initViews has already configured the header.
		setHeaderBackground(rootView, new ColorDrawable(ThemeColors.headerBackground));
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		// Runs after the base class's preparation.
		navigateBack();
	}

	@Override
	public void onNext() {
		super.onNext();
	}

}
