/*
 * Displays MediaEntry rows in two layouts, chosen by isContainer. Container rows show only a name.
 * Content rows show two text fields and a cover image loaded through GlideMgtUtil at a square
 * size. The view type reported to the ListView matches the layout, so recycled views always come
 * back to the builder that made them. A content row is highlighted when its first non-blank
 * resource value equals the play URI of the application's current device.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MediaEntry;

import org.b.a.b.a_2;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Item;

import theme.ThemeColors;

public class MediaDetailAdapter extends ArrayAdapter<MediaEntry> {

	/**
	 * The ordinals serve as view type ids, so they must stay 0..getViewTypeCount()-1, which holds
	 * because the count is values().length.
	 */
	private enum ItemType {
		TYPE_CONTAINER, TYPE_CONTENT;
	}

	@Override
	public int getViewTypeCount() {
		return ItemType.values().length;
	}

	@Override
	public int getItemViewType(int position) {
		// Returning distinct types lets the ListView hand getContentView only views built by
		// getContentView, whose holder has coverView and singerView filled in.
		return getItem(position).isContainer() ? ItemType.TYPE_CONTAINER.ordinal()
				: ItemType.TYPE_CONTENT.ordinal();
	}

	public MediaDetailAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaEntry item = getItem(position);
		View v;
		if (ItemType.values()[getItemViewType(position)] == ItemType.TYPE_CONTAINER) {
			v = getContainerView(item, position, convertView, parent);
		} else {
			v = getContentView(item, position, convertView, parent);
		}

		return v;
	}

	public View getContainerView(MediaEntry item, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_media_server_detail_container, null);

			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.vsong_name);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		 // The color is set on every bind, so a recycled container row picks up the current theme
		 // color.
		 holder.nameView.setTextColor(ThemeColors.textColor); 

		bindItem(item, holder);
		return convertView;
	}

	public View getContentView(MediaEntry item, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_media_server_detail_cxt, null);

			holder = new ViewHolder();
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.vsong_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.vsong_name);
			holder.singerView = (TextView) convertView
					.findViewById(R.id.vsong_singername);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The color is set in both branches because a recycled row may still carry the highlight
		// from another item.
		if (isCurrentlyPlaying(item)) {
			holder.nameView.setTextColor(ThemeColors.highlightColor); 
		} else {
			holder.nameView.setTextColor(ThemeColors.textColor); 
		}

		bindItem(item, holder);
		return convertView;
	}

	private void bindItem(MediaEntry item, ViewHolder holder) {
		// Container holders lack singerView and coverView, so the container branch touches only
		// nameView.
		if (item.isContainer()) {
			holder.nameView.setText(item.getContainer().c());
		} else {

			holder.nameView.setText(item.getItem().c());
			holder.singerView.setText(item.getItem().d());
			// The px60 dimension, in pixels, is used as both width and height of the override
			// size.
			int artSize = WAApplication.instance
					.getResources().getDimensionPixelSize(R.dimen.px60);
			ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(artSize, artSize);
			// Starts from the default config and overrides it. One drawable is used for both the
			// placeholder and the error image, so a failed load looks the same as a pending one.
			ImageLoadConfig config = ImageLoadConfig
					.parseBuilder(GlideMgtUtil.defConfig)
					.setSkipMemoryCache(false)
					.setAsBitmap(true)
					.setPlaceHolderResId(R.drawable.global_images)
					.setErrorResId(R.drawable.global_images)
					.setDiskCacheStrategy(
							ImageLoadConfig.DiskCache.SOURCE).setSize(overrideSize).build();

			GlideMgtUtil.loadStringRes(getContext(),  holder.coverView,  a_2.a(item.getItem()),
					config, null);
		}
	}
	
	// compares the first non-blank resource of the item with the device's current track
	private boolean isCurrentlyPlaying(MediaEntry item){
		// With no current device, nothing is treated as playing.
		DeviceItem deviceItem = WAApplication.instance.currentDevice;
		if(deviceItem != null){
			String url = deviceItem.playStatus.getPlayUri();
			Item dItem = item.getItem();
			if(dItem != null){
				String urlD = null;
				// Stops at the first resource whose value is non-null and not blank. For values
				// null, "  ", "a.mp3", urlD becomes "a.mp3", and the row matches only if
				// getPlayUri() returns exactly "a.mp3".
				for(Res res : dItem.g()){
					String value = res.a();
					if(value != null && value.trim().length() > 0){
						urlD = value;
						break;
					}
				}
				
				if(urlD != null && url != null){
					if(urlD.length()>0 && urlD.equals(url)){
						return true;
					}
				}
			}
		}
	
		return false;
	}

	private class ViewHolder {
		TextView nameView;
		TextView singerView;

		ImageView coverView;
	}

}
