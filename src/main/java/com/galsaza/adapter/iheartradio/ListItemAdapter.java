/*
 * Shows iHeartRadio list items as rows of their names.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;

import com.galsaza.model.iheartradio.IHeartRadioListItem;

import java.util.ArrayList;
import java.util.List;

/** The entries of the iHeartRadio list. */
public class ListItemAdapter extends RowAdapter<IHeartRadioListItem> {

    public ListItemAdapter(Context context) {
        super(context);
    }

    public void setItems(List<IHeartRadioListItem> items) {
        // Copies the given list, so later changes to the caller's list don't change the rows; a
        // null list throws.
        rows = new ArrayList<IHeartRadioListItem>(items);
    }

    @Override
    String text(IHeartRadioListItem row) {
        return row.name;
    }
}
