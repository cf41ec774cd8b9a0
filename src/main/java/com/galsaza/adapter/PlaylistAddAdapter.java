/*
 * Binds PlaylistItem entries into rows showing a playlist name, a song count with singular or
 * plural wording, and a cover image. The cover is taken from the playlist's cover item and loaded
 * with Glide, with a no-album icon used when there is none. Rows are recycled through a view
 * holder stored as the view tag.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import com.galsaza.model.PlaylistItem;

import config.DeviceFlags;
import config.ThemeColors;

import java.util.List;

public class PlaylistAddAdapter extends BaseArtAdapter {

	private Context context = null;
	private List<PlaylistItem> items = null;
	
	public PlaylistAddAdapter(Context c)
	{
		this.context = c;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	public void setItems(List<PlaylistItem> items)
	{
		this.items = items;
	}
	
	public List<PlaylistItem> getItems()
	{
		return items;
	}
	
	@Override
	public int getCount()
	{
		// items starts null, so setItems must be called before the list asks for rows.
		return this.items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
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
		PlaylistAddViewHolder viewHolder = null;
		// A view is inflated only when none is recycled; its holder comes back from the tag
		// otherwise.
		if (convertView == null)
		{
			viewHolder = new PlaylistAddViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_music_add2playlist, null);
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.vicon);
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.vname);
			viewHolder.countText = (TextView)convertView.findViewById(R.id.vnums);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (PlaylistAddViewHolder)convertView.getTag();
		}
		
		viewHolder.countText.setTextColor(ThemeColors.subtitleColor);
		// The row background is set only outside customSkin; under it the layout's background
		// stays.
		if (DeviceFlags.customSkin) {
			
			viewHolder.nameText.setTextColor(ThemeColors.textColor);
		} else {
			convertView.setBackgroundColor(ThemeColors.itemBackground);
			viewHolder.nameText.setTextColor(ThemeColors.titleColor);
		}
		
		PlaylistItem item = items.get(position);
		viewHolder.nameText.setText(item.name);
		// A count of 0 or 1 uses the singular text and 2 or more the plural, with the number
		// joined directly to it. For example, 3 gives "3" followed by the plural string.
		if(item.songCount<2){
			viewHolder.countText.setText(item.songCount+StringResources.getString("mymusic__Song"));
		}else if(item.songCount>=2){
			viewHolder.countText.setText(item.songCount+StringResources.getString("mymusic__Songs"));
		}
		
		bindCover(item, viewHolder);
		return convertView;
	}
	
	class PlaylistAddViewHolder
	{
		ImageView icon = null;
		TextView nameText = null;
		TextView countText = null;
	}
	/**
	 * Used both while loading and on load error.
	 */
	@Override
	protected int getPlaceholderResId() {
		return R.drawable.icon_no_album;
	}
	
	/**
	 * With no cover item, the no-album icon is decoded and set immediately without Glide;
	 * otherwise Glide loads the cover item's coverUrl and falls back to the same icon.
	 */
	private void bindCover(final PlaylistItem item, PlaylistAddViewHolder holder) {
		MusicItem musicItem = item.getCoverItem();
		if (musicItem == null) {
			holder.icon.setImageBitmap(BitmapFactory.decodeResource(WAApplication.instance.getResources(), R.drawable.icon_no_album));
			return;
		}
		
		ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
				.setSkipMemoryCache(false)
				.setAsBitmap(true)
				.setPlaceHolderResId(getPlaceholderResId())
				.setErrorResId(getPlaceholderResId())
				.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
				.build();
		GlideMgtUtil.loadStringRes(context, holder.icon, musicItem.coverUrl, config, null);
	}

}
