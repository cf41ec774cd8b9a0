/*
 * Lists UPnP devices in one text row each, showing the friendly name from the device details.
 * setDevices swaps in a new list and refreshes the view at once. Each bind re-applies the theme
 * text color.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.GGMM.R;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.meta.Device;

import config.ThemeColors;

public class MediaServerAdapter extends BaseAdapter {

	List<Device> devices = new ArrayList<Device>();
	Context context;

	public MediaServerAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setDevices(List<Device> devices) {
		// The caller's list is held by reference, so any later change made to it outside
		// setDevices needs its own notifyDataSetChanged.
		this.devices = devices;
		notifyDataSetChanged();
	}

	public List<Device> getDevices() {
		return devices;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows.
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_media_server_view, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.vtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The color is re-applied on each bind so recycled rows follow the current theme.
		holder.titleView.setTextColor(ThemeColors.textColor); 

		Device device = devices.get(position);
		holder.titleView.setText(device.getDetails().getFriendlyName());

		return convertView;
	}

	private class ViewHolder {
		TextView titleView;
	}

}
