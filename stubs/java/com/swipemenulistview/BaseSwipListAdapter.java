/*
 * Stand-in for the renamed swipe-menu list library's adapter base: a list adapter that says per row
 * whether the row may be swiped open.
 */
package com.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    /** Whether the row at this position may be swiped to show its menu. */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
