/*
 * The renamed pull-to-refresh widget library's scroll box, with the members the app calls. The slide
 * menu turns its pull off (mode DISABLED) and lets its content scroll by itself, so it holds the
 * content as a frame; a pull mode other than DISABLED is not called by the app.
 */
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PTRScrollView extends FrameLayout {
    private boolean justScrolling;
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;

    public PTRScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only scrolls its content, without the pull's overscroll. */
    public void setJustScrolling(boolean justScrolling) {
        this.justScrolling = justScrolling;
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        this.mode = mode;
    }
}
