/*
 * Records the range of list positions currently on screen from each onScroll call. When scrolling
 * stops, it reports each of those positions once through onItemVisible. Subclasses also receive
 * the raw scroll-state and position events.
 */
package com.galsaza.adapter;

import android.widget.AbsListView;

public abstract class VisibleItemScrollListener implements AbsListView.OnScrollListener  {

    private int firstVisible = 0;
    private int lastVisible = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// The subclass hook runs first, and only then are the visible items reported.
    	onScrollStateChange(view, scrollState);
    	notifyVisibleItems(view, scrollState);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        // The upper bound is exclusive: a first item of 4 with 3 items visible gives 7, so
        // positions 4, 5 and 6 are reported.
        this.lastVisible = firstVisibleItem + visibleItemCount;
        onPositionChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    // Reports each visible item once when scrolling stops
    private void notifyVisibleItems(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // firstVisible moves up to lastVisible, so a second idle state with no scroll in
            // between reports nothing.
            while (firstVisible < lastVisible) {
                onItemVisible(view, firstVisible);
                firstVisible++;
            }
        }
    }
    
    public abstract void onScrollStateChange(AbsListView view, int scrollState);
    
    public abstract void onPositionChanged(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    
    public abstract void onItemVisible(AbsListView view, int item);
}
