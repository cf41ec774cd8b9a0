/*
 * Binds a list of MusicItem stations to recycled rows that show cover art, a title and a preset
 * button. It extends BaseArtAdapter for the fallback art shown while a cover loads or when it
 * fails. The station currently playing on the connected device has its title in the playing
 * colour. Taps on the preset button hand the position and the whole station list to a
 * MoreClickListener. The list must be set with setStations before the adapter is attached, because
 * getCount reads it directly.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import java.util.List;

public class MyStationAdapter extends BaseArtAdapter {

	private Context context = null;
	List<MusicItem> stations;
	MoreClickListener listener;

	public MyStationAdapter(Context c) {
		this.context = c;
	}

	/**
	 * Keeps the list by reference without notifying the list view. getStations returns this same
	 * list.
	 */
	public void setStations(List<MusicItem> data) {
		stations = data;
	}

	public List<MusicItem> getStations() {
		return stations;
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		StationViewHolder holder = null;

		if (v == null) {
			holder = new StationViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_tunein_mystation, null);
			holder.coverView = (ImageView) v.findViewById(R.id.bar_cover);
			holder.titleView = (TextView) v.findViewById(R.id.bar_title);
			holder.moreView = (ImageView) v.findViewById(R.id.vmore);
			
			v.setTag(holder);
		} else {
			holder = (StationViewHolder) v.getTag();
		}

		MusicItem station = stations.get(position);
		holder.titleView.setText(station.title);
		
		// This resource is replaced further down by a tinted copy of the same drawable.
		holder.moreView.setImageResource(R.drawable.select_icon_msc_preset);
		// INVISIBLE rather than GONE, so hidden preset buttons still take up space and titles stay
		// aligned.
		if (AppConfig.hidePreset == true) {
			holder.moreView.setVisibility(View.INVISIBLE);
		} else {
			holder.moreView.setVisibility(View.VISIBLE);
		}
		
		if (DeviceFlags.customTheme == true) {
			holder.titleView.setTextColor(ThemeColors.themeTextColor);
		} else {
			holder.titleView.setTextColor(ThemeColors.textPrimaryColor);
			v.setBackgroundColor(ThemeColors.backgroundColor);
		}
		
		Drawable moreIcon = StringResources.tintDrawable(
				StringResources.wrapDrawable(WAApplication.instance.getResources()
						.getDrawable(R.drawable.select_icon_msc_preset)),
				StringResources.createColorStateList(ThemeColors.textPrimaryColor,
						ThemeColors.textSecondaryColor));
		holder.moreView.setImageDrawable(moreIcon);
		
		// The listener is set again on every bind so that it captures the position this recycled
		// row now shows.
		holder.moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onMoreClick(position, stations);
				}
			}
		});
		
		// Highlight the station that is currently playing on the device
		if (WAApplication.instance.deviceItem != null) {
			// Station ids are compared after trimming both sides. The playing colour replaces
			// the title colour set above for the playing station; other rows keep the theme
			// colour.
			if (WAApplication.instance.deviceItem.deviceInfo.getCurrentStationId().trim().equals(station.stationId.trim())) {
				holder.titleView.setTextColor(ThemeColors.playingTextColor);
			} else {
				holder.titleView.setTextColor(DeviceFlags.customTheme ? ThemeColors.themeTextColor : ThemeColors.textPrimaryColor);
			}
		}
		// Memory caching stays on, the cover is loaded as a bitmap, and the default art is used
		// both as the placeholder and on error. The disk cache keeps the source image.
		ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
				.setSkipMemoryCache(false)
				.setAsBitmap(true)
				.setPlaceHolderResId(getDefaultArtResId())
				.setErrorResId(getDefaultArtResId())
				.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
				.build();
		// Starts the cover load for this row's URL into the recycled cover view, using the config
		// built above.
		GlideMgtUtil.loadStringRes(context, holder.coverView, station.coverUrl, config, null);
		return v;
	}

	public interface MoreClickListener {
		void onMoreClick(int position, List<MusicItem> item);
	}

	public void setMoreClickListener(MoreClickListener l) {
		listener = l;
	}

	class StationViewHolder {
		ImageView coverView;
		TextView titleView;
		ImageView moreView;
	}

}
