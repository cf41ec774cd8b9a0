/*
 * Binds a list of MusicItem to item_album rows. getView fills in the title and artist in the theme
 * colours and shows the cover through Glide in TYPE_THIRD mode only. Its click and long-click
 * handlers pass the row position and the whole backing list to the listener that is set at the
 * moment of the tap.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsaza.GGMM.R;
import com.galsaza.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** Rows of songs, each with its title and singer; a tap and a long press report the row. */
public class AlbumAdapter extends BaseAdapter {

    public enum ViewType {
        /** Title and singer only. */
        TYPE_LOCAL_PHONE,
        /** With the album's picture. */
        TYPE_THIRD
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, List<MusicItem> list);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int pos, List<MusicItem> list);
    }

    private final Context context;
    /**
     * Starts empty so getCount works before setItems is called.
     */
    private List<MusicItem> items = new ArrayList<MusicItem>();
    private ViewType viewType = ViewType.TYPE_THIRD;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Stores the caller's list itself and does not call notifyDataSetChanged, so the caller must.
     * The list must not be null, because getCount calls size on it.
     */
    public void setItems(List<MusicItem> items) {
        this.items = items;
    }

    public List<MusicItem> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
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
        // The position doubles as the id, so an id changes when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row may still hold another song's text, cover or handlers, so every one of
        // them is set again below.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        MusicItem item = items.get(position);
        TextView title = (TextView) view.findViewById(R.id.vtitle);
        TextView artist = (TextView) view.findViewById(R.id.vartist);
        ImageView cover = (ImageView) view.findViewById(R.id.vicon);
        title.setText(item.title);
        title.setTextColor(ThemeColors.textColor);
        artist.setText(item.artist);
        artist.setTextColor(ThemeColors.secondaryTextColor);
        // Visibility is set in both directions so that a reused row matches the current mode.
        cover.setVisibility(viewType == ViewType.TYPE_THIRD ? View.VISIBLE : View.GONE);
        // Glide shows icon_option_info until the cover loads.
        if (viewType == ViewType.TYPE_THIRD)
            Glide.with(context).load(item.albumArtUri).placeholder(R.drawable.icon_option_info).into(cover);
        // Each bind makes a new handler that captures this row's position; the listener field is
        // read at tap time, so a listener set after binding still gets taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(position, items);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false with no listener lets the press go on to default handling;
                // returning true marks it consumed.
                if (longClickListener == null)
                    return false;
                longClickListener.onItemLongClick(position, items);
                return true;
            }
        });
        return view;
    }
}
