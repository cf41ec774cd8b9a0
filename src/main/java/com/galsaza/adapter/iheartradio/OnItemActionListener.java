package com.galsaza.adapter.iheartradio;

import android.view.View;

/** The action button of a row was tapped. */
public interface OnItemActionListener {
    void onItemAction(View v, int pos);
}
