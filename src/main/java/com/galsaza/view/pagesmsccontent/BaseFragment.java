package com.galsaza.view.pagesmsccontent;

import android.support.v4.app.Fragment;

import java.util.Observable;
import java.util.Observer;

/**
 * A page of the app. Its view is built in three steps, initView, bindSlots and initUtils, and it
 * hears of changes as an Observer.
 */
public class BaseFragment extends Fragment implements Observer {

    /** Whether the page offers a menu of more actions. */
    public boolean hasMoreDialog() {
        return false;
    }

    /** Finds the page's views. */
    public void initView() {
    }

    /** Joins the views to what they do. */
    public void bindSlots() {
    }

    /** Fills and colours the views. */
    public void initUtils() {
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /** Recolours the page after a theme change. */
    public void updateThemeWisound() {
    }
}
