/*
 * Shows a list of language strings. The row whose text equals `selected` gets white text and a
 * visible check icon. Every other row gets gray text and no icon. The setters only store values,
 * so the caller must call notifyDataSetChanged after changing them.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.GGMM.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<String> items;
	private String selected;

	public void setSelected(String selected) {
		this.selected = selected;

	}

	public String getSelected() {
		return selected;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;

	}

	public ArrayList<String> getItems() {
		return this.items;
	}

	public LanguageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setItems runs.
		return this.items == null ? 0 : this.items.size();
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
		// New rows are inflated once, and their views are cached in a ViewHolder stored as the
		// row's tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.layout_languase_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.vimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String item = items.get(position);
		holder.nameView.setText(item);
		// Both branches set the color and icon visibility because a recycled row may still show a
		// previous row's selection. A null `selected` leaves every row unselected.
		if (selected!=null && selected.equals(item)) {
				holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
			
			holder.checkIcon.setImageResource(R.drawable.devicemanage_devicerename_003);
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		ImageView checkIcon;
	}

}
