package com.galsaza.view.pagesmsccontent;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.iheartradio.base.IHeartRadioBaseFragment;

import config.ThemeColors;

/** A music page: a header with a back button over the page's content. */
public class BaseMusicFragment extends IHeartRadioBaseFragment {

    /** The page's pull-to-refresh box and the list in it, once initPTRBox has found them. */
    protected ListView vptrList;
    protected PullToRefreshLayout vptrBox;

    /** Finds the page's pull-to-refresh box (R.id.refresh_view) and its list (R.id.vlist). */
    public void initPTRBox(View page) {
        vptrBox = (PullToRefreshLayout) page.findViewById(R.id.refresh_view);
        vptrList = (ListView) page.findViewById(R.id.vlist);
    }

    /** Ends the box's pull-up load. */
    public void loadmoreCompleted() {
        if (vptrBox != null)
            vptrBox.loadmoreCompleted();
    }

    /** Pages that read the speaker as deviceItem find the one currentDevice names. */
    @Override
    public void onResume() {
        super.onResume();
        WAApplication.instance.deviceItem = WAApplication.instance.currentDevice;
    }

    /** Colours the page's header and lets its back button close the page. */
    public void initPageView(View page) {
        View header = page.findViewById(R.id.vheader);
        if (header != null)
            header.setBackgroundColor(ThemeColors.headerBackground);
        View back = page.findViewById(R.id.vback);
        if (back != null)
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
    }

    /** Back to the page under this one, or, for the first page, back to the main screen. */
    public void goBack() {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
            FragmentHelper.popFragmentBackStack(activity);
        else if (activity instanceof MusicContentPagersActivity)
            ((MusicContentPagersActivity) activity).closeContent(true);
    }

    /** Shows the page's empty view in place of its content, or hides it. */
    protected void showEmptyView(View root, boolean visible) {
        View empty = root == null ? null : root.findViewById(R.id.emtpy_layout);
        if (empty != null)
            empty.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows that the speaker is busy for three seconds, while it starts what it was asked to play. */
    public void withWaiting3sShowing() {
        final FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        WAApplication.instance.showProgressDialog(activity, true, null);
        uihd.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(activity, false, null);
            }
        }, 3000);
    }
}
