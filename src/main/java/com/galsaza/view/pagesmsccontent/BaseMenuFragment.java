package com.galsaza.view.pagesmsccontent;

import android.support.v4.app.Fragment;

/** The slide menu's base: its view is built in three steps, initView, bindSlots and initUtils. */
public class BaseMenuFragment extends Fragment {

    public void initView() {
    }

    public void bindSlots() {
    }

    public void initUtils() {
    }

    public void updateThemeWisound() {
    }
}
