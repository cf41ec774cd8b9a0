package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.support.v4.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.skin.StringResources;

/** The QQ FM page the menu opens: the categories at the root category. */
public class QQFMMainFragment extends CategoryListFragment {

    public QQFMMainFragment() {
        setTitle(StringResources.getString("qqfm_QQ_FM"));
    }

    /** The first QQ FM page: back closes it when no page is under it. */
    @Override
    public void goBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MusicContentPagersActivity && activity.getSupportFragmentManager().getBackStackEntryCount() == 0)
            ((MusicContentPagersActivity) activity).closeContent(true);
        else
            super.goBack();
    }
}
