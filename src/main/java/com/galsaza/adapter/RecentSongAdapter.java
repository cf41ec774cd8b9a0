/*
 * Binds RecentSong entries to recycled rows, each with a check icon, song title and artist. Rows
 * are reused through a RecentViewHolder kept in the view tag. Taps on the check icon are passed to
 * a CheckClickListener along with the position and the icon view, so the caller can change the
 * checked state and redraw the icon.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.RecentSong;

import config.DeviceFlags;
import config.ThemeColors;

import java.util.List;

public class RecentSongAdapter extends BaseAdapter {
	private Context context = null;
	List<RecentSong> songs = null;
	private CheckClickListener listener;

	public RecentSongAdapter(Context c) {
		this.context = c;
	}
	
	/**
	 * Keeps the list by reference and does not notify the list view. getCount reads it directly,
	 * so it must be set before the adapter is attached.
	 */
	public void setSongs(List<RecentSong> data) {
		songs = data;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View v, ViewGroup arg2) {
		RecentViewHolder holder = null;
		// A recycled view already carries its holder in the tag, so views are looked up only when
		// a row is first inflated.
		if (v == null) {
			holder = new RecentViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_recently_mgt, null);
			holder.checkIcon = (ImageView) v.findViewById(R.id.item_checkedImg);
			holder.songNameView = (TextView) v.findViewById(R.id.vsongname);
			holder.singerView = (TextView) v.findViewById(R.id.vsinger);
			
			v.setTag(holder);
		} else {
			holder = (RecentViewHolder) v.getTag();
		}

		// With a custom theme only the title colour is changed and the background is left as the
		// layout gives it.
		if (DeviceFlags.customTheme == true) {
			holder.songNameView.setTextColor(ThemeColors.themeTextColor);
		} else {
			holder.songNameView.setTextColor(ThemeColors.textPrimaryColor);
			v.setBackgroundColor(ThemeColors.backgroundColor);
		}
		
		final RecentSong song = songs.get(position);
		// A checked song shows a fixed drawable. An unchecked song shows icon_music_checked tinted
		// with the secondary text colour, and if either step gives null the image is left as it
		// was.
		if (song.isChecked() == true) {
			holder.checkIcon.setImageResource(R.drawable.icon_music_checked_pressed);
		} else {
			int color = ThemeColors.textSecondaryColor;
			Drawable selectorIcon = context.getResources().getDrawable(R.drawable.icon_music_checked);
			if (selectorIcon != null) {
				selectorIcon = StringResources.tintDrawableWithColor(
						WAApplication.instance,
						selectorIcon, color);
				if (selectorIcon != null) {
					holder.checkIcon.setImageDrawable(selectorIcon);
				}
			}
		}
		// A new listener is set on every bind, so a recycled icon always reports the position it
		// is currently showing.
		final ImageView checkIcon = holder.checkIcon;
		holder.checkIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCheckClick(position, checkIcon);
				}
			}
		});
		
		holder.songNameView.setText(song.getSong().title);
		holder.singerView.setText(song.getSong().artist);
		return v;
	}
	
	public void setCheckListener(CheckClickListener l) {
		listener = l;
	}
	
	public interface CheckClickListener {
		void onCheckClick(int position, ImageView icon);
	}

	class RecentViewHolder {
		public ImageView checkIcon;
		public TextView songNameView;
		public TextView singerView;
	}
}
