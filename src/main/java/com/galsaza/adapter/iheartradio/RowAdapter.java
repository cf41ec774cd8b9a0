package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.GGMM.R;

import java.util.ArrayList;
import java.util.List;

/** The rows of an iHeartRadio page, each a line of text (and, on a station page, its preset button). */
abstract class RowAdapter<T> extends BaseAdapter {
    final Context context;
    List<T> rows = new ArrayList<T>();

    RowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.item_iheartradio, parent, false);
        ((TextView) row.findViewById(R.id.vtitle)).setText(text(rows.get(position)));
        bind(row, position);
        return row;
    }

    abstract String text(T row);

    /** Joins the row's view to what it does. */
    void bind(View row, int position) {
    }
}
