package com.galsaza.adapter.iheartradio;

import android.content.Context;

/** The stations listed under a category of the iHeartRadio list. */
public class StationItemListAdapter extends StationListAdapter {

    public StationItemListAdapter(Context context) {
        super(context);
    }
}
