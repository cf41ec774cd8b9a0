/*
 * Binds MusicItem entries into play history rows showing title, artist, a tinted "more" button and
 * a hidden cover image. The title is highlighted when the current device is playing that item's
 * URI. Row and button taps are forwarded to registered listeners with the position and the whole
 * list. Rows are recycled through a view holder stored as the view tag.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.GGMM.R;
import com.galsaza.api.ui.IconStyler;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;
import com.galsaza.model.PlayStatus;

import config.DeviceFlags;
import config.ThemeColors;

import java.util.List;

public class PlayHistoryAdapter extends BaseArtAdapter {

	Context context;
	/**
	 * Set by setItems and read by getCount, so setItems must run before the list asks for rows;
	 * setItems does not call notifyDataSetChanged.
	 */
	List<MusicItem> items;
	
	public interface PlayItemMoreListener {
		public void onItemMore(int position, List<MusicItem> items);
	}
	
	public interface PlayItemClickListener {
		public void onItemClick(int position, List<MusicItem> items);
	}
	
	PlayItemMoreListener itemMoreListener;
	PlayItemClickListener itemClickListener;
	
	public PlayHistoryAdapter(Context c)
	{
		this.context = c;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	public void setItems(List<MusicItem> items)
	{
		this.items = items;
	}
	
	public List<MusicItem> getItems()
	{
		return items;
	}
	
	@Override
	public int getCount()
	{
		return this.items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the boxed position, not the MusicItem.
		return position;
	}
	
	@Override
	public long getItemId(int id)
	{
		return id;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		PlayHistoryViewHolder viewHolder = null;
		// A view is inflated only when none is recycled; its holder is stored as the tag and
		// reused on later binds.
		if (convertView == null)
		{
			viewHolder = new PlayHistoryViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_music_play_history, null);
			viewHolder.moreIcon = (ImageView)convertView.findViewById(R.id.vmore);
			viewHolder.titleText = (TextView)convertView.findViewById(R.id.vsong_name);
			viewHolder.artistText = (TextView)convertView.findViewById(R.id.vsinger);
			viewHolder.coverIcon = (ImageView)convertView.findViewById(R.id.vIcon);
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (PlayHistoryViewHolder)convertView.getTag();
		}
		
		// Stores the row root so the background and click handling below apply to it.
		viewHolder.itemView = convertView;
		MusicItem item = items.get(position);
		viewHolder.titleText.setText(item.title);
		viewHolder.artistText.setText(item.artist);
		// Clears any foreground image, so the button is drawn only through its tinted background.
		viewHolder.moreIcon.setImageResource(0);
		Drawable dva = context.getResources().getDrawable(R.drawable.select_icon_search_more);
		
		dva = StringResources.wrap(dva);
		// The default colour depends on the skin, while the pressed colour is always
		// subtitleColor; altSkin is tested first, so it wins over customSkin.
		if (DeviceFlags.altSkin) {
			int def = ThemeColors.groupBackground;
			int sel = ThemeColors.subtitleColor;
			
			ColorStateList clst = StringResources.pressedColorList(def, sel);
			dva = StringResources.tint(dva, clst);
		} else if (DeviceFlags.customSkin) {
			int def = ThemeColors.textColor;
			int sel = ThemeColors.subtitleColor;
			
			ColorStateList clst = StringResources.pressedColorList(def, sel);
			dva = StringResources.tint(dva, clst);
		} else {
			int def = ThemeColors.titleColor;
			int sel = ThemeColors.subtitleColor;
			
			ColorStateList clst = StringResources.pressedColorList(def, sel);
			dva = StringResources.tint(dva, clst);
		}
		if (dva != null) {
			viewHolder.moreIcon.setBackground(dva);
		}
			
		// The cover view is hidden, yet an image is still loaded into it below.
		viewHolder.coverIcon.setVisibility(View.GONE);
		// Without a current device, title colour and row background keep whatever the recycled
		// view last had.
		if (WAApplication.instance.currentDevice != null)
		{
			PlayStatus playStatus = WAApplication.instance.currentDevice.playStatus;
			int cHighLight = ThemeColors.highlightColor;
			// Both URIs are trimmed before an exact comparison, so surrounding whitespace does not
			// stop a match.
			if (playStatus.getPlayUri().trim().equals(item.playUri.trim())){
				viewHolder.titleText.setTextColor(cHighLight);
			} else {
				if (DeviceFlags.customSkin) {
					
					viewHolder.titleText.setTextColor(ThemeColors.textColor);
				} else {
					viewHolder.titleText.setTextColor(ThemeColors.titleColor);
				}
			}
			
			viewHolder.itemView.setBackgroundColor(ThemeColors.itemBackground);
		}
		
		// The cover is requested as a px80 by px80 bitmap, using the base class placeholder for
		// loading and error, with source images cached on disk.
		int px80 = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.px80);
		
		ImageLoadConfig.OverrideSize blurOS = new ImageLoadConfig.OverrideSize(px80, px80);
		
		ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
				.setSkipMemoryCache(false)
				.setAsBitmap(true)
				.setPlaceHolderResId(getPlaceholderResId())
				.setErrorResId(getPlaceholderResId())
				.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(blurOS)
				.build();
		GlideMgtUtil.loadStringRes(context, viewHolder.coverIcon, item.coverUrl, config, null);
		
		// Listeners are rebuilt on every bind so a recycled row reports its current position.
		viewHolder.moreIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemMoreListener != null) {
					itemMoreListener.onItemMore(position, items);
				}
			}
		});
		
		IconStyler.apply(viewHolder.moreIcon);
		
		// Text sizes change only under largeTextSkin; otherwise the layout's sizes apply.
		if (DeviceFlags.largeTextSkin) {
			viewHolder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_bigger));
			viewHolder.artistText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ts_15));
		}
		
		viewHolder.itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position, items);
				}
			}
		});
		
		return convertView;
	}
	
	class PlayHistoryViewHolder
	{
		private ImageView coverIcon;
		private TextView titleText;
		private TextView artistText;
		private ImageView moreIcon;
		private View itemView;
	}

	public void setItemMoreListener(PlayItemMoreListener itemMoreListener) {
		this.itemMoreListener = itemMoreListener;
	}

	public void setItemClickListener(PlayItemClickListener  itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

}
