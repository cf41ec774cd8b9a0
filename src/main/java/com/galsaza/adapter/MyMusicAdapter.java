/*
 * Shows a filtered list of MusicItem2 entries as either blank spacer rows or themed bar rows, and
 * routes bar taps to an ItemActionListener. The caller-supplied list is kept whole. applyFilter
 * copies the entries flagged visible into a second list, which is the only one getCount and
 * getView read, so no rows appear until applyFilter has run once. A shared lock keeps applyFilter
 * from swapping that list while getView builds a row. Each bar row sets its separator lines from
 * the types of its neighbouring rows, and its tap is dispatched by item type and song count.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.model.MusicItem2;
import com.galsaza.model.MusicItemType;

import config.DeviceFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class MyMusicAdapter extends BaseAdapter {
	/**
	 * Held by reference, exactly as passed to the constructor, and returned unchanged by getItems;
	 * the visible flags on these entries only matter once applyFilter runs.
	 */
	List<MusicItem2> allItems;
	/**
	 * Stays null until applyFilter runs, and getCount reports 0 while it is null.
	 */
	List<MusicItem2> visibleItems;

	Context context;
	/**
	 * Shared by getView and applyFilter so that a row is never built from one list while its
	 * neighbours are read from a list swapped in mid-build.
	 */
	ReentrantLock lock = new ReentrantLock();

	ItemActionListener itemListener;

	public MyMusicAdapter(Context context, List<MusicItem2> items) {
		this.context = context;
		allItems = items;
	}

	@Override
	public int getCount() {
		return visibleItems == null ? 0 : visibleItems.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not a MusicItem2; callers needing the entry have to index
		// the visible list themselves.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// The lock covers the whole row build because buildBarView also reads the neighbouring
		// entries from visibleItems.
		lock.lock();
		try {
			MusicItem2 entry = visibleItems.get(i);
			View view = null;
			if (entry.type == MusicItemType.TYPE_EMPTY) {
				view = buildEmptyView(i, entry, convertView, viewGroup);
			} else {
				view = buildBarView(i, entry, convertView, viewGroup);
			}
			return view;
		} finally {
			lock.unlock();
		}
	}

	private View buildBarView(int i, MusicItem2 entry, View convertView,
			ViewGroup viewGroup) {
		// A new row is inflated on every call and convertView is ignored, so each row gets its own
		// holder.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_mymusic_bar, null);
		final SongViewHolder holder = new SongViewHolder(view);
		view.setTag(holder);
		
		holder.titleView.setText(entry.title);
		
		if (DeviceFlags.largeTextStyle == true) {
			holder.titleView.setTextColor(ThemeColors.textPrimaryColor);
			holder.sizeView.setTextColor(ThemeColors.textSecondaryColor);
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimension(R.dimen.ts_bigger));
			holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimension(R.dimen.ts_15));
		} else {
			holder.titleView.setTextColor(ThemeColors.textPrimaryColor);
			holder.sizeView.setTextColor(ThemeColors.textSecondaryColor);
		}
		
		// The icon is wrapped and then tinted, with iconTintColor passed for both colours of the
		// state list.
		Drawable icon = context.getResources().getDrawable(entry.iconResId);
		icon = StringResources.tintDrawable(
				StringResources.wrapDrawable(icon),
				StringResources.createColorStateList(ThemeColors.iconTintColor,
						ThemeColors.iconTintColor));
		holder.iconView.setImageDrawable(icon);
		Drawable more = context.getResources()
				.getDrawable(R.drawable.select_icon_menu_local_more);
		more = StringResources.tintDrawable(
				StringResources.wrapDrawable(more),
				StringResources.createColorStateList(ThemeColors.textPrimaryColor,
						ThemeColors.textSecondaryColor));
		holder.moreView.setBackground(more);
		// With a custom theme the more icon, which was already tinted above, is tinted again, and
		// the title colour set earlier is replaced by themeTextColor.
		if (DeviceFlags.customTheme == true) {
			if (DeviceFlags.customThemeAlt == true) {
				more = StringResources.tintDrawable(more,
						StringResources.createColorStateList(ThemeColors.moreIconColor,
								ThemeColors.textSecondaryColor));
				
				holder.moreView.setBackground(more);
			} else {

				more = StringResources.tintDrawable(more,
						StringResources.createColorStateList(ThemeColors.themeTextColor,
								ThemeColors.textSecondaryColor));
				holder.moreView.setBackground(more);
			}
			holder.titleView.setTextColor(ThemeColors.themeTextColor);
			holder.sizeView.setTextColor(ThemeColors.textSecondaryColor);
		}
		holder.rootView.setBackgroundResource(R.drawable.select_playing_item_bg);
		// Each row gets its own listener holding this entry, so the tap handler reads the entry's
		// type and count when the tap happens.
		holder.rootView.setOnClickListener(new ItemClickListener(entry));
		// WLAN and defined-all rows use the Number/Numbers labels and other rows use Song/Songs.
		// Only a count above 1 takes the plural, so 3 gives "3" plus the Numbers text, while 1 or
		// 0 takes the singular. A count of -1 on other rows shows the loading text instead of a
		// number.
		if (entry.type == MusicItemType.TYPE_WLAN) {
			if (entry.count > 1) {
				holder.sizeView.setText(entry.count + StringResources.getString("mymusic__Numbers"));
			} else {
				holder.sizeView.setText(entry.count + StringResources.getString("mymusic__Number"));
			}
		} else if (entry.type == MusicItemType.TYPE_DEFINED_ALL) {
			if (entry.count > 1) {
				holder.sizeView.setText(entry.count + StringResources.getString("mymusic__Numbers"));
			} else {
				holder.sizeView.setText(entry.count + StringResources.getString("mymusic__Number"));
			}
		} else {
			if (entry.count > 1) {
				holder.sizeView.setText(entry.count +  StringResources.getString("mymusic__Songs"));
			} else if (entry.count == -1) {
				holder.sizeView.setText(StringResources.getString("playview_Loading____"));
			} else {
				holder.sizeView.setText(entry.count + StringResources.getString("mymusic__Song"));
			}
		}

		// Separator lines depend on whether the neighbouring rows are spacers
		if (i == 0) {
			// The first row only checks the row after it: if that row is a spacer it shows only
			// vline3, otherwise only vline2.
			MusicItem2 item = visibleItems.get(i + 1);
			if (item.type == MusicItemType.TYPE_EMPTY) {
				holder.rootView.setBackgroundColor(ThemeColors.backgroundColor);
				holder.rootView.findViewById(R.id.vline1).setVisibility(
						View.GONE);
				holder.rootView.findViewById(R.id.vline2).setVisibility(
						View.GONE);
				holder.rootView.findViewById(R.id.vline3).setVisibility(
						View.VISIBLE);
			} else {
				holder.rootView.findViewById(R.id.vline1).setVisibility(
						View.GONE);
				holder.rootView.findViewById(R.id.vline2).setVisibility(
						View.VISIBLE);
				holder.rootView.findViewById(R.id.vline3).setVisibility(
						View.GONE);
				holder.rootView.setBackgroundColor(ThemeColors.backgroundColor);
			}
		} else if (i == this.getCount() - 2) {
			// The second-to-last row always shows vline1 and vline3 without looking at its
			// neighbours; with 5 visible rows this is position 3.
			holder.rootView.findViewById(R.id.vline1).setVisibility(View.VISIBLE);
			holder.rootView.findViewById(R.id.vline2).setVisibility(View.GONE);
			holder.rootView.findViewById(R.id.vline3).setVisibility(View.VISIBLE);
			holder.rootView.setBackgroundColor(ThemeColors.backgroundColor);
		} else {
			// Any other row checks both neighbours. A spacer before it gives vline1 and vline2, a
			// spacer on both sides gives vline1 and vline3, a spacer only after it gives vline3,
			// and no spacer gives vline2.
			MusicItem2 previous = visibleItems.get(i - 1);
			MusicItem2 next = visibleItems.get(i + 1);
			if (previous.type == MusicItemType.TYPE_EMPTY) {
				holder.rootView.findViewById(R.id.vline1).setVisibility(
						View.VISIBLE);
				holder.rootView.findViewById(R.id.vline2).setVisibility(
						View.VISIBLE);
				holder.rootView.findViewById(R.id.vline3).setVisibility(
						View.GONE);
				holder.rootView.setBackgroundColor(ThemeColors.backgroundColor);
				// A spacer on both sides replaces the settings made just above for a spacer before
				// the row.
				if (next.type == MusicItemType.TYPE_EMPTY) {
					holder.rootView.findViewById(R.id.vline1).setVisibility(
							View.VISIBLE);
					holder.rootView.findViewById(R.id.vline2).setVisibility(
							View.GONE);
					holder.rootView.findViewById(R.id.vline3).setVisibility(
							View.VISIBLE);
					holder.rootView.setBackgroundColor(ThemeColors.backgroundColor);
				}	
			} else if (next.type == MusicItemType.TYPE_EMPTY) {
				holder.rootView.findViewById(R.id.vline1).setVisibility(
						View.GONE);
				holder.rootView.findViewById(R.id.vline2).setVisibility(
						View.GONE);
				holder.rootView.findViewById(R.id.vline3).setVisibility(
						View.VISIBLE);
				holder.rootView.setBackgroundColor(ThemeColors.backgroundColor);
			} else {
				holder.rootView.findViewById(R.id.vline1).setVisibility(
						View.GONE);
				holder.rootView.findViewById(R.id.vline2).setVisibility(
						View.VISIBLE);
				holder.rootView.findViewById(R.id.vline3).setVisibility(
						View.GONE);
				holder.rootView.setBackgroundColor(ThemeColors.backgroundColor);
			}
		}
		// Large text style replaces whatever background the separator branches above set with a
		// fixed resource colour.
		if (DeviceFlags.largeTextStyle == true) {
			holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.color_20000000));
		}
		if (entry.type == MusicItemType.TYPE_LOCAL_PHONE) {
		}
		// The size line is always shown, whatever text the count branches gave it.
		holder.sizeView.setVisibility(View.VISIBLE);
		return view;
	}

	private View buildEmptyView(int i, MusicItem2 entry, View convertView,
			ViewGroup viewGroup) {
		// Spacer rows get their own layout and holder, and carry no data from the item.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_mymusic_bar_empty, null);
		final EmptyViewHolder holder = new EmptyViewHolder(view);
		view.setTag(holder);

		View content = holder.rootView.findViewById(R.id.vcontent);
		// The grey background is used only when both custom theme and large text style are off.
		// The last row always falls back to backgroundColor.
		if (DeviceFlags.customTheme == false && DeviceFlags.largeTextStyle == false) {
			content.setBackgroundColor(context.getResources().getColor(R.color.color_transgray));
		} else {
			content.setBackgroundColor(ThemeColors.backgroundColor);
		}
		if (i == this.getCount() - 1) {
			content.setBackgroundColor(ThemeColors.backgroundColor);
		}
		// Consume clicks on spacer rows
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		return view;
	}

	public List<MusicItem2> getItems() {
		return allItems;
	}

	/**
	 * Builds a fresh list of the entries whose visible flag is true and swaps it in while holding
	 * the lock. notifyDataSetChanged runs after the swap, so the list reads the new count. Changes
	 * to visible flags have no effect until this is called again.
	 */
	public void applyFilter() {
		lock.lock();
		List<MusicItem2> items = new ArrayList<MusicItem2>();
		for (MusicItem2 item : allItems) {
			if (item.visible == true)
				items.add(item);
		}
		visibleItems = items;
		lock.unlock();

		this.notifyDataSetChanged();
	}

	class SongViewHolder {
		public View rootView;
		public ImageView iconView;
		public TextView titleView;
		public TextView sizeView;
		public ImageView moreView;

		public SongViewHolder(View root) {
			rootView = root;
			iconView = (ImageView) root.findViewById(R.id.vicon);
			titleView = (TextView) root.findViewById(R.id.vtitle);
			sizeView = (TextView) root.findViewById(R.id.vsize);
			moreView = (ImageView) root.findViewById(R.id.vmore);
		}
	}

	class EmptyViewHolder {
		public View rootView;

		public EmptyViewHolder(View root) {
			rootView = root;
		}
	}

	/**
	 * Holds the entry for one row and decides which ItemActionListener callback a tap on that row
	 * reaches.
	 */
	private final class ItemClickListener implements View.OnClickListener {
		MusicItem2 item;
		MusicItemType type;

		public ItemClickListener(MusicItem2 entry) {
			item = entry;
			type = item.type;
		}

		@Override
		public void onClick(View arg0) {
			// With a count of 0, only defined-all, WLAN and song-list rows reach their own
			// callbacks, plus last-played rows in large text style; every other type goes to
			// onDefaultClick. Any other count, including -1, goes by type alone: USB disk and TF
			// card both reach onExternalDiskClick, and types not listed get no callback. For
			// example, a local-phone row with count 0 reaches onDefaultClick, while the same row
			// with count 5 reaches onLocalPhoneClick.
			if (itemListener != null) {
				if (item.count == 0) {
					if (item.type == MusicItemType.TYPE_DEFINED_ALL) {
						itemListener.onAllSongsClick(item);
					} else if (item.type == MusicItemType.TYPE_WLAN) {
						itemListener.onWlanClick(item);
					} else if (item.type == MusicItemType.TYPE_DEFINED_SONG_LIST) {
						itemListener.onSongListClick(item);
					} else if (DeviceFlags.largeTextStyle == true && item.type == MusicItemType.TYPE_LAST_PLAYED) {
						itemListener.onLastPlayedClick(item);
					} else {
						itemListener.onDefaultClick(item);
					}
				} else {
					if (item.type == MusicItemType.TYPE_LOCAL_PHONE) {
						itemListener.onLocalPhoneClick(item);
					} else if (item.type == MusicItemType.TYPE_USB_DISK) {
						itemListener.onExternalDiskClick(item);
					} else if (item.type == MusicItemType.TYPE_TF_CARD) {
						itemListener.onExternalDiskClick(item);
					} else if (item.type == MusicItemType.TYPE_WLAN) {
						itemListener.onWlanClick(item);
					} else if (item.type == MusicItemType.TYPE_DEFINED_SONG_LIST) {
						itemListener.onSongListClick(item);
					} else if (item.type == MusicItemType.TYPE_DEFINED_ALL) {
						itemListener.onAllSongsClick(item);
					} else if (item.type == MusicItemType.TYPE_LAST_PLAYED) {
						itemListener.onLastPlayedClick(item);
					} else if (item.type == MusicItemType.TYPE_EMPTY) {

					}
				}
			}
		}

	}

	/**
	 * While no listener is set, or after null is set, taps on bar rows do nothing.
	 */
	public void setItemListener(ItemActionListener i) {
		itemListener = i;
	}

	/**
	 * One callback per kind of row. The tapped MusicItem2 is passed through unchanged.
	 */
	public interface ItemActionListener {
		void onLocalPhoneClick(MusicItem2 item);
		void onExternalDiskClick(MusicItem2 item);
		void onWlanClick(MusicItem2 item);
		void onSongListClick(MusicItem2 item);
		void onAllSongsClick(MusicItem2 item);
		void onLastPlayedClick(MusicItem2 item);
		void onDefaultClick(MusicItem2 item);
	}

}
