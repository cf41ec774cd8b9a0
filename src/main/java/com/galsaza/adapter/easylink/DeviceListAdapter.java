/*
 * Shows SpeakerSetting entries as plain TextView rows built in code, each with a title, a text
 * colour and an icon on the right. setData swaps the list and refreshes the view at once. A tap
 * reports the row's position to the listener that is set at that time.
 */
package com.galsaza.adapter.easylink;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.easylink.SpeakerSetting;

import java.util.ArrayList;
import java.util.List;

/** The device-mode rows of the setup wizard: each row shows its icon and title; a tap reports its position. */
public class DeviceListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<SpeakerSetting> data = new ArrayList<>();
    private OnItemClickListener listener;

    public DeviceListAdapter(Context context) { this.context = context; }

    public void setData(List<SpeakerSetting> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; }

    /**
     * A null list counts as empty.
     */
    @Override public int getCount() { return data == null ? 0 : data.size(); }
    @Override public Object getItem(int position) { return data.get(position); }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view is replaced by a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        SpeakerSetting item = data.get(position);
        // setPadding takes raw pixels, not dp.
        row.setPadding(32, 32, 32, 32);
        row.setText(item.title);
        row.setTextColor(item.color);
        // The icon goes in the right-hand slot; a null icon leaves the row without one.
        row.setCompoundDrawablesWithIntrinsicBounds(null, null, item.icon, null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { if (listener != null) listener.onItemClick(position); }
        });
        return row;
    }
}
