/*
 * Shows an album's shows as one-line rows of their titles and reports a tapped row to a listener
 * the page sets. The page hands in the list with setItems, and the same list object is what a tap
 * passes on, so the listener sees exactly the rows on screen.
 */
package com.galsaza.view.pagesmsccontent.qqfm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.MusicItem;

import java.util.ArrayList;
import java.util.List;

/** Rows of an album's shows, each row its title; tapping a row asks to play from it. */
public class AlbumShowAdapter extends BaseAdapter {

    /**
     * Receives the tapped row's index and the adapter's whole list, so playback can start at that
     * index within the album.
     */
    public interface OnItemPlayListener {
        void onPlay(int position, List items);
    }

    private final Context context;
    /**
     * Starts empty rather than null; setItems can still store null, which getCount treats as no
     * rows.
     */
    private List<MusicItem> items = new ArrayList<MusicItem>();
    private OnItemPlayListener playListener;
    /** Whether the page refreshes its rows on a pull down; kept as the page sets it. */
    private boolean refreshEnabled = true;

    public AlbumShowAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MusicItem> items) {
        this.items = items;
    }

    public List<MusicItem> getItems() {
        return items;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setPlayListener(OnItemPlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view draws nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        // A recycled row is reused as is, so only a row built from simple_list_item_1, whose root
        // is a TextView, is safe for the cast below.
        if (row == null)
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) row).setText(items.get(position).title);
        // The listener is set again on every bind, so a recycled row reports its current position,
        // not the one it first showed.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (playListener != null)
                    playListener.onPlay(position, items);
            }
        });
        return row;
    }
}
