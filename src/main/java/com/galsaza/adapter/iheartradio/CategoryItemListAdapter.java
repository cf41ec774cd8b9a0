/*
 * Shows iHeartRadio categories as rows of names: setItems wraps each one in an Item, and text
 * casts the Item's data back to read its name.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;

import com.galsaza.model.iheartradio.IHeartRadioCategory;

import java.util.ArrayList;
import java.util.List;

/** The categories behind an entry of the iHeartRadio list; each row holds its category as data. */
public class CategoryItemListAdapter extends RowAdapter<CategoryItemListAdapter.Item> {

    public static class Item {
        public Object data;
    }

    public CategoryItemListAdapter(Context context) {
        super(context);
    }

    public void setItems(List<IHeartRadioCategory> categories) {
        rows = new ArrayList<Item>();
        for (IHeartRadioCategory category : categories) {
            Item item = new Item();
            item.data = category;
            rows.add(item);
        }
    }

    @Override
    String text(Item row) {
        // Item.data is untyped, so a row holding anything but an IHeartRadioCategory fails here
        // with a ClassCastException.
        return ((IHeartRadioCategory) row.data).name;
    }
}
