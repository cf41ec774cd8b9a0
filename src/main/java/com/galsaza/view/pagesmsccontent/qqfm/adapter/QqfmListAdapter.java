/*
 * Base for the QQ FM list adapters: it holds the entries and draws one text row each, and a
 * subclass supplies the text through nameOf. Rows are recycled by the list view and only their
 * text is replaced.
 */
package com.galsaza.view.pagesmsccontent.qqfm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import java.util.ArrayList;
import java.util.List;

/** Rows of QQ FM list entries, each row the entry's name. */
abstract class QqfmListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The wildcard lets a subclass take a list of its own bean type, as the service returns it,
     * without copying.
     */
    private List<? extends QQFMBaseItem> items = new ArrayList<QQFMBaseItem>();

    QqfmListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Called once per drawn row; the subclass casts the entry to its own bean type.
     */
    abstract String nameOf(QQFMBaseItem item);

    public void setItems(List<? extends QQFMBaseItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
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
    public View getView(int position, View row, ViewGroup parent) {
        // Rows come from simple_list_item_1, whose root is a TextView, which is why the cast below
        // holds for rows built here.
        if (row == null)
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) row).setText(nameOf(items.get(position)));
        return row;
    }
}
