/*
 * Shows stations as rows of names and shows each row's preset button, whose taps report the row's
 * position to the action listener.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.View;

import com.galsaza.GGMM.R;
import com.galsaza.model.iheartradio.IHeartRadioStation;

import java.util.ArrayList;
import java.util.List;

/** The stations of a category; each row's preset button goes to the action listener. */
public class StationListAdapter extends RowAdapter<IHeartRadioStation> {
    private OnItemActionListener actionListener;

    public StationListAdapter(Context context) {
        super(context);
    }

    /**
     * The wildcard accepts a list of any station subtype; its elements are copied into a new list.
     */
    public void setItems(List<? extends IHeartRadioStation> stations) {
        rows = new ArrayList<IHeartRadioStation>(stations);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        actionListener = listener;
    }

    @Override
    String text(IHeartRadioStation row) {
        return row.name;
    }

    @Override
    void bind(View row, final int position) {
        View preset = row.findViewById(R.id.vpreset);
        preset.setVisibility(View.VISIBLE);
        preset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets taps; v is
                // the preset button, and position is the one that was bound.
                if (actionListener != null)
                    actionListener.onItemAction(v, position);
            }
        });
    }
}
