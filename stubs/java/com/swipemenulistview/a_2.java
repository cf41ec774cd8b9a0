/*
 * Stand-in for the renamed swipe-menu list library's adapter base (the code spells it
 * com.swipemenulistview.a_2): a list adapter that says per row whether the row may be swiped open.
 */
package com.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class a_2 extends BaseAdapter {
    /** Whether the row at this position may be swiped to show its menu. */
    public boolean a(int position) {
        return true;
    }
}
