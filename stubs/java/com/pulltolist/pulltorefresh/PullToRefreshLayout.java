/*
 * Stand-in for the renamed pull-to-refresh widget library: a layout around a list. Pulling the list
 * down from its top asks the listener to refresh (onRefresh), pulling it up from its end asks it to
 * load more (onLoadMore); a state line shows until the page says it is done. The refreshing and
 * load-more state views take the colours the app gives them.
 */
package com.pulltolist.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends RelativeLayout {
    protected final TextView refreshStateView;
    protected final TextView loadStateView;

    /** What the page does on a pull: onRefresh (pulled down), onLoadMore (pulled up). */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }

    private OnRefreshListener listener;
    private float downY;
    private boolean busy;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshStateView = stateView(context, "Refreshing…", ALIGN_PARENT_TOP);
        loadStateView = stateView(context, "Loading…", ALIGN_PARENT_BOTTOM);
    }

    private TextView stateView(Context context, String text, int edge) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * context.getResources().getDisplayMetrics().density));
        params.addRule(edge);
        addView(view, params);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshCompleted() {
        refreshStateView.setVisibility(GONE);
        busy = false;
    }

    public void loadmoreCompleted() {
        loadStateView.setVisibility(GONE);
        busy = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !busy) {
            float pulled = event.getY() - downY, enough = 48 * getResources().getDisplayMetrics().density;
            AbsListView list = list();
            if (pulled > enough && list != null && !list.canScrollVertically(-1))
                start(refreshStateView).onRefresh(this);
            else if (-pulled > enough && list != null && !list.canScrollVertically(1))
                start(loadStateView).onLoadMore(this);
        }
        return super.dispatchTouchEvent(event);
    }

    private OnRefreshListener start(TextView stateView) {
        busy = true;
        stateView.setVisibility(VISIBLE);
        stateView.bringToFront();
        return listener;
    }

    private AbsListView list() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView)
                return (AbsListView) child;
        }
        return null;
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
