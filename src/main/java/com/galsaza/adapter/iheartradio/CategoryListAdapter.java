/*
 * Lists the home page's fixed rows, read once from two string arrays, and sends each tap to one of
 * two listener methods depending on which array the row came from.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.View;

import com.galsaza.GGMM.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of the iHeartRadio home page: first the categories whose stations a row opens
 * (iheartradio_home_stations), then the lists a row opens (iheartradio_home_lists).
 */
public class CategoryListAdapter extends RowAdapter<String> {

    public interface OnCategoryClickListener {
        void onStationListClick(int pos, String itemName);

        void onListClick(int type, String name);
    }

    /**
     * Number of leading rows that came from the stations array; positions below it are station
     * rows, and the rest are list rows.
     */
    private final int stationRows;
    private OnCategoryClickListener listener;

    public CategoryListAdapter(Context context) {
        super(context);
        List<String> stations = Arrays.asList(context.getResources().getStringArray(R.array.iheartradio_home_stations));
        stationRows = stations.size();
        rows = new ArrayList<String>(stations);
        rows.addAll(Arrays.asList(context.getResources().getStringArray(R.array.iheartradio_home_lists)));
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    String text(String row) {
        return row;
    }

    @Override
    void bind(View row, final int position) {
        // A new click listener is set on each bind, because a recycled row view would otherwise
        // keep the listener of the position it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                // With 3 station names and 2 list names, position 4 calls onListClick(1, name of
                // the second list).
                if (position < stationRows)
                    listener.onStationListClick(position, rows.get(position));
                else
                    listener.onListClick(position - stationRows, rows.get(position));
            }
        });
    }
}
