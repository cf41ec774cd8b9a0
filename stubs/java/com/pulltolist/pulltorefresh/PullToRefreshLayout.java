/*
 * Stand-in for the renamed pull-to-refresh widget library: a layout whose refreshing and
 * load-more state views take the colours the app gives them.
 */
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends RelativeLayout {
    protected final TextView refreshStateView;
    protected final TextView loadStateView;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshStateView = new TextView(context);
        loadStateView = new TextView(context);
    }

    public void setRefreshStateTextViewColor(int color) {
        refreshStateView.setTextColor(color);
    }

    public void setLoadStateTextViewColor(int color) {
        loadStateView.setTextColor(color);
    }

    public void setRefreshingViewBackground(Drawable background) {
        refreshStateView.setBackground(background);
    }

    public void setLoadmoreViewBackground(Drawable background) {
        loadStateView.setBackground(background);
    }
}
